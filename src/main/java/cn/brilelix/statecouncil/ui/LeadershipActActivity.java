/*
 * Shows a full-screen list of leadership activity news by placing an article list fragment, set up
 * through its arguments, into the content area; a tap on an article hands it to the web article
 * screen as a favorite and opens that screen with the article's URL and title.
 */
package cn.brilelix.statecouncil.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import com.orhanobut.logger.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base_list)
public class  LeadershipActActivity extends BaseThemeActivity implements ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener {
    @Extra
    String name;
    @Extra
    String columnIds;
    @ViewById
    Toolbar toolbar;

    @AfterViews
    void setup() {
        setTitle("领导活动");
        setSupportActionBar(toolbar);
        //Up Navigation
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        EX8ArticlesListFragment_ f = new EX8ArticlesListFragment_();
        Bundle args = new Bundle();

            args.putString("url", "http://api.example/mobile/getNews");
            // The two extras are joined into one query; name "a" and columnIds "3,4" give
            // "a&columnIds=3,4".
            args.putString("query", name + "&columnIds=" + columnIds);
            // The id and type numbers are passed as they are and read by the list fragment.
            args.putInt("id", -999);
            args.putInt("type", 999);

        f.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, f)
                .commit();
    }

    @Override
    public void onListFragmentInteraction(Article item) {
        Logger.v("item = " + item.getUrl());
        // Set before the screen opens, so the web article screen can read this article as a
        // Favorite.
        WebArticleActivity.sArticle = item.toFavorite();

        openActivity(WebArticleActivity_.class,
                new String[]{"url", "title"},
                new Object[]{item.getUrl(), item.getTitle()});
    }
}
