package cn.brilelix.statecouncil.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EX8ArticlesListFragmentTest extends PortalTestCase {
    private static final String NEWS = "http://ex8-demo.example/mobile/getNews";

    @Test
    public void aRefreshChangesTheListOnlyOnTheUiThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsListActivity_.class)
                .putExtra("title", "专题").putExtra("url", NEWS);
        TopicDetailsListActivity_ activity = Robolectric.buildActivity(TopicDetailsListActivity_.class, intent).setup().get();
        final EX8ArticlesListFragment f = (EX8ArticlesListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        waitUntil("the articles", () -> f.articles.size() > 0);
        final Article first = f.articles.get(0);
        whenBackgroundEnds(f::onRefresh);
        assertSame("the list the adapter shows changed off the UI thread", first, f.articles.get(0));
        waitUntil("the refreshed articles", () -> f.articles.get(0) != first);
    }

    @Test
    public void aRefreshOfASearchAsksTheSearchUrlOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity_.class)
                .putExtra("query", "news");
        SearchActivity_ activity = Robolectric.buildActivity(SearchActivity_.class, intent).setup().get();
        final EX8ArticlesListFragment f = (EX8ArticlesListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        whenBackgroundEnds(f::onRefresh);
        assertEquals(NEWS + "?siteId=2653861&keywords=news", f.listCall.request().url().toString());
    }
}
