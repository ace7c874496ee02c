package cn.brilelix.statecouncil.ui;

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
        assertRefreshChangesTheListOnTheUiThread(f.services, f::onRefresh);
    }
}
