package cn.brilelix.statecouncil.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends PortalTestCase {

    @Test
    public void startShowsTheServersColumnsAfterTheFixedHomeTab() throws Exception {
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
    }
}
