package cn.brilelix.statecouncil.information;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoDirectlyDepartment;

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
        waitUntil("the departments", () -> f.mDepartmentsInfos.size() > 0);
        final InfoDirectlyDepartment first = f.mDepartmentsInfos.get(0);
        whenBackgroundEnds(f::onRefresh);
        assertSame("the list the adapter shows changed off the UI thread", first, f.mDepartmentsInfos.get(0));
        waitUntil("the refreshed departments", () -> f.mDepartmentsInfos.get(0) != first);
    }
}
