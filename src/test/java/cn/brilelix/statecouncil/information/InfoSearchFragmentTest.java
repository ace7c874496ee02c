package cn.brilelix.statecouncil.information;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InfoSearchFragmentTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        InfoSearchFragment f = open();
        assertRefreshChangesTheListOnTheUiThread(f.InfoContents, f::onRefresh);
    }

    @Test
    public void aFailedLoadMoreAsksForThePageAgain() throws Exception {
        InfoSearchFragment f = open();
        assertAFailedLoadMoreAsksForThePageAgain(f.InfoContents, () -> f.dataCall, f::onLoadMore);
    }

    private static InfoSearchFragment open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoSearchActivity_.class)
                .putExtra("organId", 2681503L).putExtra("classId", 1);
        InfoSearchActivity_ activity = Robolectric.buildActivity(InfoSearchActivity_.class, intent).setup().get();
        return (InfoSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
