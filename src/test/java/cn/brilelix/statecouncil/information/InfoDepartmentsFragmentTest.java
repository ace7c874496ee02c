package cn.brilelix.statecouncil.information;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InfoDepartmentsFragmentTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDepartmentsActivity_.class);
        InfoDepartmentsActivity_ activity = Robolectric.buildActivity(InfoDepartmentsActivity_.class, intent).setup().get();
        final InfoDepartmentsFragment f = (InfoDepartmentsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        assertRefreshChangesTheListOnTheUiThread(f.mDepartmentsInfos, f::onRefresh);
    }
}
