/*
 * Screen that hosts the favorites list: it sets up the toolbar with up navigation and places
 * FavoritesListFragment_ in R.id.content. As the adapter's listener, it opens WebArticleActivity_
 * for the tapped favorite.
 */
package cn.brilelix.statecouncil.ui;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.Favorite;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base_list)
public class FavoritesListActivity extends BaseThemeActivity
        implements FavoriteArticleListRecyclerViewAdapter.OnListFragmentInteractionListener
{
    @ViewById
    Toolbar toolbar;

    @AfterViews
    void initViews() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.my_store));
        ab.setHomeButtonEnabled(true);
        Fragment fragment = new FavoritesListFragment_();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();
    }

    @Override
    public void onListFragmentInteraction(Favorite item, int type) {
        // The whole item is handed over through a static field set before the activity opens; only
        // url and title go as extras, under the keys given in the first array.
        WebArticleActivity_.sArticle = item;
        openActivity(WebArticleActivity_.class,
                new String[]{
                        "url", "title"
                },
                new Object[]{
                        item.getUrl(),
                        item.getTitle()
                });
    }
}
