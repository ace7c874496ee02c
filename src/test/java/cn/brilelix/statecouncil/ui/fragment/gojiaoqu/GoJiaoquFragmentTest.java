package cn.brilelix.statecouncil.ui.fragment.gojiaoqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.fragment.WebviewFragment;

import com.ramotion.foldingcell.FoldingCell;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoJiaoquFragmentTest extends PortalTestCase {
    private static final String DISTRICT = "http://www.district-portal.example/mobile/getMobileInfoList?siteId=2653861&columnId=3900639";

    @Test
    public void lastTabLoadsTheDistrictPageInAWebView() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.goJiaoQuTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(GoJiaoquFragment.TAG);
        assertTrue(tab instanceof WebviewFragment);
        assertTrue(tab.isVisible());
        assertEquals(DISTRICT, shadowOf(webView(main)).getLastLoadedUrl());
    }

    @Test
    public void onItsOwnScreenItListsTheSectionsAndOpensTheColumnOfOne() throws Exception {
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.showFragment(R.id.container, new GoJiaoquFragment_(), GoJiaoquFragment.TAG);
        final View root = main.findViewById(R.id.container);
        waitFor(main, "郊区概况");
        layOut(root, 10000); // every section's row bound, as when scrolled to
        assertNotNull(find(root, "郊区位于城市东南部，总面积约800平方公里，户籍人口约45万。"));
        assertNotNull(find(root, "经济发展"));

        // The user unfolds the news cell (its fold animation does not run here): the column's latest articles show.
        View cell = find(root, "郊区新闻");
        while (!(cell instanceof FoldingCell)) cell = (View) cell.getParent();
        ((FoldingCell) cell).unfold(true);
        assertNotNull(find(root, "郊区举办农民丰收节"));
        find(root, "更多").performClick();
        Intent column = shadowOf(main).getNextStartedActivity();
        assertEquals("郊区新闻", column.getStringExtra("title"));
        assertEquals("http://www.city-portal.example/mobile/column/2653861/3900641", column.getStringExtra("url"));
    }

    @Test
    public void aReloadChangesTheSectionsOnlyOnTheUiThread() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final GoJiaoquFragment f = new GoJiaoquFragment_();
        main.showFragment(R.id.container, f, GoJiaoquFragment.TAG);
        Field sections = GoJiaoquFragment.class.getDeclaredField("goJiaoqus");
        sections.setAccessible(true);
        assertRefreshChangesTheListOnTheUiThread((List<?>) sections.get(f), f::loadData);
    }
}
