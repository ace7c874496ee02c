package cn.brilelix.statecouncil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;

import cn.brilelix.statecouncil.NewsTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.server.FavouriteServer;

import org.junit.Test;

public class FavouriteActivityTest extends NewsTestCase {
    private static final String TITLE = "市政府召开常务会议研究部署冬季安全生产工作";
    private static final String URL = "http://www.city-portal.example/mobile/article/1001";

    @Test
    public void favouritedArticleIsListedOpensAndIsDeleted() throws Exception {
        MainActivity_ main = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        WebViewActivity_ page = openArticle(main);
        shadowOf(page).clickMenuItem(R.id.action_favourite);
        assertTrue(favouriteItem(page).isChecked());
        page.finish();

        tapDrawerRow(main, R.id.mySc);
        FavouriteActivity_ favourites = next(main);
        View list = favourites.findViewById(R.id.xrecycleview);
        waitForRow(list, TITLE).performClick();
        WebViewActivity_ again = next(favourites);
        assertEquals(URL, webView(again).getUrl());
        assertTrue(favouriteItem(again).isChecked());

        row(list, TITLE).findViewById(R.id.delete).performClick();
        assertNull(row(list, TITLE));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.noData).getVisibility());
        assertFalse(stored(URL));
    }

    @Test
    public void secondToggleRemovesTheFavourite() throws Exception {
        WebViewActivity_ page = openArticle(startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读"));
        shadowOf(page).clickMenuItem(R.id.action_favourite);
        assertTrue(stored(URL));
        shadowOf(page).clickMenuItem(R.id.action_favourite);
        assertFalse(stored(URL));
        assertFalse(favouriteItem(page).isChecked());
    }

    private static WebViewActivity_ openArticle(MainActivity_ main) throws Exception {
        waitForRow(selectTab(main, 1).getView().findViewById(R.id.xrecycleview), TITLE).performClick();
        return next(main);
    }

    private static MenuItem favouriteItem(WebViewActivity_ page) {
        return ((android.support.v7.widget.Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favourite);
    }

    private static boolean stored(String url) {
        FavouriteServer favourites = new FavouriteServer();
        boolean stored = favourites.existFavouriteInRealm(url);
        favourites.closeRealm();
        return stored;
    }
}
