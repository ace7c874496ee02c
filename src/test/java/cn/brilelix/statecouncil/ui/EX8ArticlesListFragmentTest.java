package cn.brilelix.statecouncil.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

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
        assertRefreshChangesTheListOnTheUiThread(f.articles, f::onRefresh);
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
