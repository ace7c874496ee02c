/*
 * Shows the user's favorites. It sets the toolbar up as an action bar with up navigation, places a
 * FavoritesListFragment_ in the content container and, acting as the list's listener, opens a web
 * article for the chosen favorite.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Favorite;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base_list)
public class FavoritesListActivity extends BaseThemeActivity
        implements FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener{

    @ViewById
    Toolbar toolbar;

    @AfterViews void initViews(){
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.my_store));
        ab.setHomeButtonEnabled(true);
        Fragment  fragment = new FavoritesListFragment_();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(Favorite item, int type) {
        // The favorite goes to WebArticleActivity_ through a static field set before the start,
        // while url and title are passed as extras under "url" and "title".
        WebArticleActivity_.sArticle = item;
        openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{item.getUrl(), item.getTitle()});
    }
}
