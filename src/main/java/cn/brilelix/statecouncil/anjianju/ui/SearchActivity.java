/*
 * Shows article search results for the query extra. It titles the screen, enables up navigation,
 * places an article-list fragment pointed at the news endpoint into the content container, and
 * starts the search at once. Tapping a result opens it in the web article screen.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;

import com.orhanobut.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseThemeActivity
        implements ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener {

    private static final String TAG = SearchActivity.class.getCanonicalName();

    @Extra
    String query;

    EX8ArticlesListFragment_ fragment;

    @AfterViews
    void setUp() {
        // The title embeds the query in quotes. A missing extra shows as "null".
        setTitle("搜索 " + "\"" + query + "\"" + " 关键字结果");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        fragment = new EX8ArticlesListFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://www.safety-portal.example//mobile/getNews");
        bundle.putString("query", query);
        // Unlike the news tabs, which pass type as a string, this sets id and type as fixed ints.
        bundle.putInt("id", -999);
        bundle.putInt("type", 999);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        Logger.d(query);
        fragment.searchNews(query);
    }

    @Override
    public void onListFragmentInteraction(Article item) {
        // The article is passed through a static field, set before the activity starts, alongside
        // the URL and title extras.
        WebArticleActivity_.sArticle = item.toFavorite();
        openActivity(WebArticleActivity_.class, new String[]{"url", "title"},
                new Object[]{item.getUrl(), item.getTitle()});
    }

}
