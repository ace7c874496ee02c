package cn.brilelix.statecouncil.information;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InfoSystemFragmentTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoSystemActivity_.class)
                .putExtra("systemLevelId", 2810774L).putExtra("organId", 2681503L);
        InfoSystemActivity_ activity = Robolectric.buildActivity(InfoSystemActivity_.class, intent).setup().get();
        final InfoSystemFragment f = (InfoSystemFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        assertRefreshChangesTheListOnTheUiThread(f.infoSystems, f::onRefresh);
    }
}
