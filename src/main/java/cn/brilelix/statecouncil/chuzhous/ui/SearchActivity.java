/*
 * Shows results for the query extra by hosting an article list fragment pointed at the news search
 * endpoint, and opens a tapped article in the web article screen.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;

import com.orhanobut.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseThemeActivity implements ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener {

    @Extra
    String query;

    private static final String TAG = SearchActivity.class.getCanonicalName();
    EX8ArticlesListFragment_ fragment;
    @AfterViews
    void setUp() {
        // The title reads: search results for the "query" keyword.
        setTitle("搜索 \"" + query + "\" 关键字结果");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The fragment gets the search endpoint and the query in its arguments, and it is then
        // asked to run the search directly.
        fragment = new EX8ArticlesListFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://www.city-portal.example/mobile/getNews");
        bundle.putString("query", query);
        bundle.putInt("id",-999);
        bundle.putInt("type",999);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        Logger.d(query);
        fragment.searchNews(query);
    }


    @Override
    public void onListFragmentInteraction(Article item) {
        // The article is handed over through a static field of the web activity, while the url and
        // title go as intent extras.
        WebArticleActivity_.sArticle = item.toFavorite();
        openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{item.getUrl(), item.getTitle()});
    }
}
