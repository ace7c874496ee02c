package cn.brilelix.statecouncil.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.brilelix.statecouncil.NewsTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.ArticleListActivity_;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ArticleFragmentTest extends NewsTestCase {

    @Test
    public void columnLoadsTheNextPagesAndStopsAfterTheLast() throws Exception {
        MainActivity_ activity = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        RecyclerView list = (RecyclerView) selectTab(activity, 1).getView().findViewById(R.id.xrecycleview);
        waitForRows(list, 10);
        scrollDown(list);
        waitForRows(list, 20);
        scrollDown(list);
        waitForRows(list, 28);
        // page 2 of 3 was the last: no page past it is asked for (with the network gone, nothing can answer)
        offline();
        scrollDown(list);
        assertNotNull(row(list, "没有了"));
    }

    @Test
    public void pullToRefreshLoadsTheFirstPageAgainAndPagingGoesOn() throws Exception {
        MainActivity_ activity = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        RecyclerView list = (RecyclerView) selectTab(activity, 1).getView().findViewById(R.id.xrecycleview);
        waitForRows(list, 10);
        scrollDown(list);
        waitForRows(list, 20);
        list.scrollToPosition(0);
        pullDown(list);
        waitForRows(list, 10);
        scrollDown(list);
        waitForRows(list, 20);
    }

    @Test
    public void firstPageIsKeptForAStartWithoutNetwork() throws Exception {
        MainActivity_ activity = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        waitForRow(selectTab(activity, 3).getView().findViewById(R.id.xrecycleview), "关于2027年元旦放假安排的通知");

        offline();
        activity = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        View list = selectTab(activity, 3).getView().findViewById(R.id.xrecycleview);
        waitForRow(list, "关于2027年元旦放假安排的通知");
        assertNull(row(list, "数据加载失败"));
    }

    @Test
    public void moreOpensTheSectionsArticleList() throws Exception {
        // the extras a section's "more" gives (BaseArticleAdapter): its title and list url
        Intent more = new Intent().putExtra("title", "通知公告")
                .putExtra("url", "http://www.city-portal.example/mobile/column/2653861/103");
        more.setClass(RuntimeEnvironment.getApplication(), ArticleListActivity_.class);
        ArticleListActivity_ activity = Robolectric.buildActivity(ArticleListActivity_.class, more).setup().get();
        assertEquals("通知公告", activity.getSupportActionBar().getTitle());
        waitForRow(activity.findViewById(R.id.xrecycleview), "关于2027年元旦放假安排的通知");
    }

    /** Pulls the top of the list down far and lets go. */
    static void pullDown(RecyclerView list) {
        laidOut(list);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 1000; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
    }
}
