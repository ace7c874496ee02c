package cn.brilelix.statecouncil.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import cn.brilelix.statecouncil.NewsTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.libs.tbswebview.X5WebView;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.util.Prefs_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebviewFragmentTest extends NewsTestCase {
    private static final String ARTICLE = "http://www.city-portal.example/mobile/article/1001";

    @Test
    public void articleOpensAtTheSetTextSizeWithoutPicturesAndBackStepsThroughItsPages() throws Exception {
        // as set in the settings: large text, no pictures
        new Prefs_(RuntimeEnvironment.getApplication()).edit().fontSize().put(2).showPicture().put(false).apply();
        WebViewActivity_ page = openFirstArticle();
        X5WebView web = (X5WebView) page.findViewById(R.id.mWebView);
        assertEquals("市政府召开常务会议研究部署冬季安全生产工作", page.getSupportActionBar().getTitle());
        assertEquals(ARTICLE, web.getUrl());
        assertEquals(150, web.getSettings().getTextZoom()); // WebSettings.TextSize.LARGER
        assertTrue(web.getSettings().getBlockNetworkImage());

        // the page, then a link followed in it (the stand-in WebView keeps no history by itself)
        ShadowWebView history = shadowOf(webView(page));
        history.pushEntryToHistory(ARTICLE);
        history.pushEntryToHistory("http://www.city-portal.example/mobile/article/1002");
        page.onBackPressed();
        assertEquals(ARTICLE, web.getUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareOffersTheSharePlatforms() throws Exception {
        WebViewActivity_ page = openFirstArticle();
        shadowOf(page).clickMenuItem(R.id.action_share);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        assertEquals(4, panel.getListView().getAdapter().getCount());
    }

    private WebViewActivity_ openFirstArticle() throws Exception {
        MainActivity_ activity = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        waitForRow(selectTab(activity, 1).getView().findViewById(R.id.xrecycleview), "市政府召开常务会议研究部署冬季安全生产工作").performClick();
        return next(activity);
    }
}
