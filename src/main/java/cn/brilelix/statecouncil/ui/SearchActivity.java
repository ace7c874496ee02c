/*
 * Shows search results for the query extra by placing an article list fragment, set up for the
 * search endpoint, into the content area. A tapped article opens in the web article screen.
 */
package cn.brilelix.statecouncil.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import com.orhanobut.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseThemeActivity implements ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener {
    private final static String TAG = SearchActivity.class.getCanonicalName();
    EX8ArticlesListFragment_ fragment;
    /**
     * Injected from the intent by AndroidAnnotations before setUp runs.
     */
    @Extra
    String query;
    @AfterViews
    void setUp(){
        // The title quotes the query inside a fixed caption.
        setTitle("搜索 \"" + query + "\" 关键字结果");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        fragment = new EX8ArticlesListFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://ex8-demo.example/mobile/getNews");
        bundle.putString("query", query);
        // Fixed id and type values stand where category tabs pass their own; here type is put as
        // an int, while category tabs put a String.
        bundle.putInt("id", -999);
        bundle.putInt("type", 999);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content,fragment).commit();
        Logger.d(query);
        fragment.searchNews(query);
    }

    @Override
    public void onListFragmentInteraction(Article item) {
        // The article's favorite form goes through a static field set before the activity starts,
        // while url and title travel as intent extras.
        WebArticleActivity_.sArticle = item.toFavorite();
        openActivity(WebArticleActivity_.class,new String[]{"url","title"},
                new Object[]{item.getUrl(),item.getTitle()});
    }
}
