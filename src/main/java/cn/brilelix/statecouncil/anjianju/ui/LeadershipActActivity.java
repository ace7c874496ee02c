/*
 * Lists leadership activity news. Once views are bound, it sets a fixed title, enables up
 * navigation on the toolbar and places an EX8ArticlesListFragment_ in the content container. The
 * fragment's request URL is built from the name and columnIds extras. Tapping an article stores it
 * as a Favorite in WebArticleActivity's static field and opens the web article screen with the
 * article's url and title.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;

import com.orhanobut.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Describe:领导动态
 */
@EActivity(R.layout.activity_base_list)
public class LeadershipActActivity extends BaseThemeActivity implements
        ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener {
    /**
     * Both extras are concatenated into the query string as given; a missing extra becomes the
     * text "null".
     */
    @Extra
    String columnIds;
    @Extra
    String name;
    @ViewById
    Toolbar toolbar;

    @AfterViews
    void setup(){
        setTitle("领导活动");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        EX8ArticlesListFragment_ fragment = new EX8ArticlesListFragment_();
        Bundle bundle = new Bundle();
        // name becomes the keywords parameter and columnIds the columnIds parameter of the fixed
        // endpoint.
        bundle.putString("url", "http://www.safety-portal.example//mobile/getNews?siteId=4120333&keywords="+name+"&columnIds="+columnIds);
        // The fixed id 1010101 and the type "articleNews" go to the fragment unchanged, for it to
        // read.
        bundle.putInt("id", 1010101);
        bundle.putString("type", "articleNews");
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(Article item) {
        Logger.v("item = " + item.getUrl());
        // Converted with toFavorite because the article screen takes its stored item as a
        // Favorite, the same type the favorites list passes.
        WebArticleActivity.sArticle = item.toFavorite();
        openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{item.getUrl(), item.getTitle()});

    }
}
