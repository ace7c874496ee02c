package cn.brilelix.statecouncil.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import cn.brilelix.statecouncil.NewsTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;

public class FixedFragmentTest extends NewsTestCase {

    @Test
    public void homePageShowsTheSliderAndSectionsAndKeepsThemForTheNextStart() throws Exception {
        MainActivity_ activity = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        View list = selectTab(activity, 0).getView().findViewById(R.id.xrecycleview);
        waitForRow(list, "政务要闻");
        assertNotNull(row(list, "李明华调研全市重点项目建设进展"));
        // the slider shows the focus articles; a slide opens its article
        SliderLayout slider = (SliderLayout) laidOut(list).getChildAt(1);
        String slide = slider.getCurrentSlider().getDescription();
        tap(activity, slide);
        assertEquals(slide, ((WebViewActivity_) next(activity)).getSupportActionBar().getTitle());

        offline();
        activity = startApp();
        list = selectTab(activity, 0).getView().findViewById(R.id.xrecycleview);
        waitForRow(list, "李明华调研全市重点项目建设进展").performClick();
        WebViewActivity_ page = next(activity);
        assertEquals("李明华调研全市重点项目建设进展", page.getSupportActionBar().getTitle());
    }

    @Test
    public void aReloadChangesTheSectionsOnlyOnTheUiThread() throws Exception {
        MainActivity_ activity = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        FixedFragment f = (FixedFragment) selectTab(activity, 0);
        assertRefreshChangesTheListOnTheUiThread(f.mainArticles, f::loadData);
    }
}
