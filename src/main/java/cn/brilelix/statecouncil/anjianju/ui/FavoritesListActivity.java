/*
 * Hosts the favorites list. Once views are bound, it turns the toolbar into an action bar with up
 * navigation and swaps a FavoritesListFragment_ into the content container. The fragment reports
 * taps back through onListFragmentInteraction. That method puts the tapped Favorite in a static
 * field of WebArticleActivity_ and opens that activity with the item's url and title as extras.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Favorite;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 收藏列表
 */
@EActivity(R.layout.activity_base_list)
public class FavoritesListActivity extends BaseThemeActivity implements FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;

    @AfterViews
    void initViews() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.my_store));
        ab.setHomeButtonEnabled(true);
        // FavoritesListFragment_ is the AndroidAnnotations-generated subclass; creating the plain
        // class would skip the @EFragment layout inflation and @ViewById injection.
        Fragment favoritesListFragment = new FavoritesListFragment_();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, favoritesListFragment).commit();
    }

    @Override
    public void onListFragmentInteraction(Favorite item, int type) {
        // The whole Favorite object reaches the next screen through this static field; only url
        // and title travel as intent extras.
        WebArticleActivity_.sArticle = item;
        openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{item.getUrl(), item.getTitle()});
    }
}
