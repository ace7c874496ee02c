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
        InfoSystemFragment f = open();
        assertRefreshChangesTheListOnTheUiThread(f.infoSystems, f::onRefresh);
    }

    @Test
    public void aFailedLoadMoreAsksForThePageAgain() throws Exception {
        InfoSystemFragment f = open();
        assertAFailedLoadMoreAsksForThePageAgain(f.infoSystems, () -> f.dataCall, f::onLoadMore);
    }

    private static InfoSystemFragment open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoSystemActivity_.class)
                .putExtra("systemLevelId", 2810774L).putExtra("organId", 2681503L);
        InfoSystemActivity_ activity = Robolectric.buildActivity(InfoSystemActivity_.class, intent).setup().get();
        return (InfoSystemFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
