package cn.brilelix.statecouncil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.fragment.UpdateFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends PortalTestCase {
    private static final String ARTICLE = "市政府召开常务会议研究部署冬季安全生产工作";

    private MainActivity_ main;

    private SettingActivity_ openSettings() throws Exception {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        tapDrawerRow(main, R.id.mySz);
        return next(main);
    }

    private static String text(SettingActivity_ s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /** Waits for the home list of a main screen and opens the article from its row. */
    private static WebViewActivity_ openArticle(MainActivity_ main) throws Exception {
        tap(main, ARTICLE);
        return next(main);
    }

    /** The picture beside the article in the home list. */
    private static SimpleDraweeView picture(MainActivity_ main) {
        View v = find(main.findViewById(R.id.container), ARTICLE);
        while (v.findViewById(R.id.icon) == null) v = (View) v.getParent();
        return (SimpleDraweeView) v.findViewById(R.id.icon);
    }

    @Test
    public void articlesOpenAtTheTextSizeChosenInSettings() throws Exception {
        SettingActivity_ s = openSettings();
        assertEquals("标准", text(s, R.id.textSizeLevel));
        s.findViewById(R.id.textSize).performClick();
        assertEquals("大", text(s, R.id.textSizeLevel));
        s.onBackPressed();
        assertEquals("shown again", "大", text(Robolectric.buildActivity(SettingActivity_.class).setup().get(), R.id.textSizeLevel));

        WebViewActivity_ article = openArticle(main);
        assertEquals(WebSettings.TextSize.LARGER, webView(article).getSettings().getTextSize());
    }

    @Test
    public void picturesTurnedOffLeaveListsAndPagesWithoutPictures() throws Exception {
        SettingActivity_ s = openSettings();
        waitFor(main, ARTICLE);
        assertNotNull(picture(main).getController());
        s.findViewById(R.id.imgToggle).performClick();
        s.onBackPressed();
        SettingActivity_ again = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        assertFalse("shown again", ((ToggleButton) again.findViewById(R.id.imgToggle)).isChecked());

        MainActivity_ next = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor(next, ARTICLE);
        assertNull(picture(next).getController());
        WebViewActivity_ article = openArticle(next);
        assertTrue(webView(article).getSettings().getBlockNetworkImage());
    }

    @Test
    public void anotherThemeRestartsTheAppIntoMainWithTheDrawerOpen() throws Exception {
        SettingActivity_ s = openSettings();
        s.onBackPressed();
        assertNull("unchanged theme: no restart", shadowOf(s).getNextStartedActivity());

        s = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        s.findViewById(R.id.theme_green).performClick();
        s.onBackPressed();
        Intent restart = shadowOf(s).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity_ restarted = Robolectric.buildActivity(MainActivity_.class, restart).setup().get();
        assertTrue(((DrawerLayout) restarted.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals(ContextCompat.getColor(restarted, R.color.green_color_primary),
                ((ColorDrawable) restarted.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void versionAndCacheSizeAreShownAndTheCacheIsCleared() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity_ s = openSettings();
        assertEquals("1.0", text(s, R.id.versNum));
        assertEquals("2KB", text(s, R.id.cacheSize));
        s.findViewById(R.id.cleanCache).performClick();
        assertEquals("0B", text(s, R.id.cacheSize));
        assertFalse(cached.exists());
    }

    @Test
    public void checkForUpdateOffersTheServersNewerVersion() throws Exception {
        final SettingActivity_ s = openSettings();
        s.findViewById(R.id.versUpdate).performClick();
        waitUntil("the update offer", () -> s.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG) != null);
        UpdateFragment offer = (UpdateFragment) s.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
        assertEquals("1. 新增信息公开检索\n2. 优化留言功能\n3. 修复若干问题",
                ((TextView) offer.getDialog().findViewById(R.id.updateDesc)).getText().toString());
    }

    @Test
    public void checkForUpdateSaysThereIsNoneWhenTheServersVersionIsInstalled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        SettingActivity_ s = openSettings();
        s.findViewById(R.id.versUpdate).performClick();
        waitUntil("no newer version", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(s.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG));
        assertNull("nor at the start", main.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG));
    }
}
