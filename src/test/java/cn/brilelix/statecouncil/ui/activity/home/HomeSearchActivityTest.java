package cn.brilelix.statecouncil.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.NewsTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;

import org.junit.Test;

public class HomeSearchActivityTest extends NewsTestCase {

    @Test
    public void homeSearchBoxShowsTheMatchesAndOneOpensItsArticle() throws Exception {
        HomeSearchActivity_ results = search("供暖");
        assertEquals("搜索 \"供暖\" 关键字结果", results.getSupportActionBar().getTitle());
        View list = results.findViewById(R.id.xrecycleview);
        waitForRow(list, "问答：冬季供暖收费标准");
        waitForRow(list, "全市冬季供暖工作全面启动").performClick();
        WebViewActivity_ page = next(results);
        assertEquals("全市冬季供暖工作全面启动", page.getSupportActionBar().getTitle());
    }

    @Test
    public void keywordWithoutMatchShowsTheEmptyState() throws Exception {
        final HomeSearchActivity_ results = search("没有这个词");
        waitUntil("the empty state", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.findViewById(R.id.noData).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("暂无数据", ((TextView) results.findViewById(R.id.noData)).getText().toString());
        assertNull(row(results.findViewById(R.id.xrecycleview), "全市冬季供暖工作全面启动"));
    }

    @Test
    public void resultsPageOnAndStopAfterTheLastPage() throws Exception {
        HomeSearchActivity_ results = search("全市");
        RecyclerView list = (RecyclerView) results.findViewById(R.id.xrecycleview);
        waitForRows(list, 10);
        scrollDown(list);
        waitForRows(list, 12);
        // page 1 of 2 was the last: no page past it is asked for (with the network gone, nothing can answer)
        offline();
        scrollDown(list);
        assertNotNull(row(list, "没有了"));
        assertEquals(View.GONE, results.findViewById(R.id.noData).getVisibility());
    }

    /** Types the keyword into the home screen's search box and opens the results. */
    private HomeSearchActivity_ search(String keyword) throws Exception {
        MainActivity_ main = startApp();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(keyword, true);
        return next(main);
    }
}
