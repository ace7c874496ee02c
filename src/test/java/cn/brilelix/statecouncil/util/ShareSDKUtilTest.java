package cn.brilelix.statecouncil.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareSDKUtilTest extends PortalTestCase {

    /** Picks the first platform (WeChat) of the share panel that is open. */
    private static void shareOnFirstPlatform() {
        Platform.lastShared = null;
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wechat", panel.getListView().getAdapter().getItem(0));
        shadowOf(panel).clickOnItem(0);
    }

    @Test
    public void drawerShareRowSharesTheApp() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        tapDrawerRow(main, R.id.myTj);
        shareOnFirstPlatform();
        assertEquals("政府网站", Platform.lastShared.get("title"));
        assertEquals("政府网站手机客户端，欢迎下载使用", Platform.lastShared.get("text"));
        assertEquals("https://app-download.example/share", Platform.lastShared.get("url"));
        assertEquals("http://www.city-portal.example/apk/ic_launcher.png", Platform.lastShared.get("imageUrl"));
    }

    @Test
    public void articleShareActionSharesTheArticle() throws Exception {
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final String title = "市政府召开常务会议研究部署冬季安全生产工作";
        tap(main, title);
        WebViewActivity_ article = next(main);
        shadowOf(article).clickMenuItem(R.id.action_share);
        shareOnFirstPlatform();
        assertEquals(title, Platform.lastShared.get("title"));
        assertEquals("http://www.city-portal.example/mobile/article/1001", Platform.lastShared.get("url"));
    }
}
