package cn.brilelix.statecouncil.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EX8ArticlesListFragmentTest extends PortalTestCase {
    private static final String NEWS = "http://ex8-demo.example/mobile/getNews";

    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        EX8ArticlesListFragment f = topic(NEWS);
        assertRefreshChangesTheListOnTheUiThread(f.articles, f::onRefresh);
    }

    /** A reply whose data is a bare array (the topic column lists its child columns) brings no pages. */
    @Test
    public void aLoadMoreWithoutPagesStopsTheSpinner() throws Exception {
        EX8ArticlesListFragment f = topic("http://www.city-portal.example/mobile/column/2653861/107");
        waitUntil("the rows", () -> f.articles.size() > 0);
        layOut(f.list, 1280);
        f.list.onScrolled(0, 10);
        layOut(f.list, 1280);
        assertNull(find(f.list, "正在加载..."));
    }

    @Test
    public void aRefreshOfASearchAsksTheSearchUrlOnce() throws Exception {
        EX8ArticlesListFragment f = search("news");
        whenBackgroundEnds(f::onRefresh);
        assertEquals(NEWS + "?siteId=2653861&keywords=news", f.listCall.request().url().toString());
    }

    @Test
    public void aSearchAfterALoadMoreReplacesTheList() throws Exception {
        EX8ArticlesListFragment f = search("市");
        waitUntil("the rows", () -> f.articles.size() > 0);
        whenBackgroundEnds(f::onLoadMore);
        whenBackgroundEnds(() -> f.searchNews("郊区"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, f.articles.size());
    }

    private static EX8ArticlesListFragment topic(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsListActivity_.class)
                .putExtra("title", "专题").putExtra("url", url);
        TopicDetailsListActivity_ activity = Robolectric.buildActivity(TopicDetailsListActivity_.class, intent).setup().get();
        return (EX8ArticlesListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static EX8ArticlesListFragment search(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity_.class)
                .putExtra("query", query);
        SearchActivity_ activity = Robolectric.buildActivity(SearchActivity_.class, intent).setup().get();
        return (EX8ArticlesListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
