/*
 * Hosts a ServicesListFragment_ for one service category and opens the next screen when an item is
 * reported through onListFragmentInteraction. The url, title and parentId extras set the screen
 * title and are copied into the fragment's arguments under the same keys. A tapped ServiceCat
 * reopens this activity one level deeper with its own url, title and id. A tapped Article opens
 * WebArticleActivity_ after its favorite form is stored in a static field.
 */
package cn.brilelix.statecouncil.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.model.ServiceCat;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base_list)
public class ServicesListActivity extends BaseThemeActivity
        implements ServiceListRecyclerViewAdapter.OnListFragmentInteractionListener{


    @ViewById
    Toolbar toolbar;

    @Extra
    String title;
    @Extra
    String url;
    @Extra
    int parentId;

    /**
     * Lets only the first tap through until onResume clears it again.
     */
    private boolean isItemClick;

    @AfterViews
    void initViews() {
        setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // replace rather than add, so a second run of initViews swaps the fragment instead of
        // stacking another one.
        Fragment fragment = new ServicesListFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putInt("parentId", parentId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment).commit();
    }

    @Override
    protected void onResume() {
        isItemClick = false;
        super.onResume();
    }

    @Override
    public void onListFragmentInteraction(Object item) {
        if (!isItemClick) {
            isItemClick = true;
            if (item instanceof ServiceCat) {
                ServiceCat serviceCat = (ServiceCat) item;
                openActivity(ServicesListActivity_.class,
                        new String[]{"url", "title", "parentId"},
                        new Object[]{serviceCat.getUrl(), serviceCat.getTitle(), serviceCat.getId()});
            }
            else {
                // Every item that is not a ServiceCat is cast to Article.
                Article article = (Article) item;
                // Stored before openActivity so the static field already holds this article when
                // the web screen starts.
                WebArticleActivity_.sArticle = article.toFavorite();
                openActivity(WebArticleActivity_.class,
                        new String[]{"url", "title"},
                        new Object[]{article.getUrl(), article.getTitle()});
            }
        }
    }

}
