/*
 * Shows one level of the service tree by hosting ServicesListFragment_ and passing it this
 * screen's url, title and parentId as arguments. Taps from the fragment's list come back here: a
 * ServiceCat opens another copy of this activity one level deeper, and an Article opens
 * WebArticleActivity_. A flag cleared in onResume limits each visit to one launch.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.model.ServiceCat;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base_list)
public class ServicesListActivity extends BaseThemeActivity implements ServiceListRecyclerViewAdapter.OnListFragmentInteractionListener {
    @ViewById
    Toolbar toolbar;

    /**
     * Filled from intent extras with matching key names, which the launching code supplies as
     * "url", "title" and "parentId".
     */
    @Extra
    String url;
    @Extra
    String title;
    @Extra
    int parentId;

    private boolean isItemClick;

    @AfterViews
    void initViews() {

        setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // The bundle keys mirror the extras, so the fragment receives exactly what this activity
        // was started with.
        Fragment fragment = new ServicesListFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putInt("parentId", parentId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();

    }

    @Override
    protected void onResume() {
        // Clears the guard so the list can be used again after returning from a child screen.
        isItemClick = false;
        super.onResume();
    }

    @Override
    public void onListFragmentInteraction(Object item) {
        // Only the first tap after each resume opens anything.
        if (isItemClick){
            return;
        }
        isItemClick = true;
        if (item instanceof ServiceCat) {
            ServiceCat serviceCat = (ServiceCat) item;
            openActivity(ServicesListActivity_.class,new String[]{"url","title","parentId"},new Object[]{serviceCat.getUrl(),serviceCat.getTitle(),serviceCat.getId()});
        }else{
            Article article = (Article) item;
            // The article itself goes through a static field on the target class, while url and
            // title go as intent extras.
            WebArticleActivity_.sArticle = article.toFavorite();
            openActivity(WebArticleActivity_.class,new String[]{"url","title"},new Object[]{article.getUrl(),article.getTitle()});
        }
    }
}
