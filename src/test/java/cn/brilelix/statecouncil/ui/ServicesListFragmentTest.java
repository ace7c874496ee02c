package cn.brilelix.statecouncil.ui;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ServicesListFragmentTest extends PortalTestCase {
    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicesListActivity_.class)
                .putExtra("url", "http://www.chuzhou.gov.cn/mobile/getOnlineWork?columnId=1")
                .putExtra("title", "个人办事")
                .putExtra("parentId", 1);
        ServicesListActivity_ activity = Robolectric.buildActivity(ServicesListActivity_.class, intent).setup().get();
        final ServicesListFragment f = (ServicesListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        waitUntil("the categories", () -> f.services.size() > 0);
        final Object first = f.services.get(0);
        whenBackgroundEnds(f::onRefresh);
        assertSame("the list the adapter shows changed off the UI thread", first, f.services.get(0));
        waitUntil("the refreshed categories", () -> f.services.get(0) != first);
    }
}
