package cn.brilelix.statecouncil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends PortalTestCase {

    @Test
    public void startShowsTheServersColumnsTheTabBarAndTheDrawer() throws Exception {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        waitUntil("the server's columns", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() > 1;
            }
        });
        assertEquals("首页", tabs.getTabAt(0).getText().toString());
        assertEquals("政务要闻", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("首页", "互动", "服务", "公开", "走进郊区"), texts(activity.findViewById(R.id.tabview)));

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        List<String> drawer = texts(activity.findViewById(R.id.nav_view));
        assertTrue(drawer.toString(), drawer.containsAll(Arrays.asList("我的收藏", "推荐给好友", "设置", "关于")));
    }
}
