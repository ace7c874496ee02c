/*
 * Hosts the search list fragment for one category or class and titles the screen with className
 * when it is given. A tapped result's redirect link opens in the article screen. A flag blocks
 * repeat opens until the activity resumes, and the back key is offered to the fragment first.
 */
package cn.brilelix.statecouncil.information;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.InfoContent;
import cn.brilelix.statecouncil.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class InfoSearchActivity extends BaseThemeActivity implements InfoSearchRecyclerViewAdapter.OnListFragmentInteractionListener {
    InfoSearchFragment_ fragment;
    @Extra
    Long organId;
    @Extra
    int classId;
    @Extra
    int catId;
    @Extra
    String className;

    @ViewById
    Toolbar toolbar;

    private boolean isItemClick = false;

    @Override
    public void onResume(){
        super.onResume();
        isItemClick = false;
    }
    @AfterViews
    void initViews() {
        String title = getString(R.string.info_search);
        if (className != null) {
            title = className;
        }
        setTitle(title);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // The extras are copied into the fragment's arguments under the keys it reads; organId
        // must be supplied, since putLong unboxes it, and className is not passed on.
        fragment = new InfoSearchFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("catId",catId );
        bundle.putInt("classId",classId );
        bundle.putLong("organId",organId );
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(InfoContent item) {
        String url = item.getRedirectLink();
        if (url != null) {
            // Only the first tap opens an article; later taps are ignored until onResume clears
            // the flag when the user returns.
            if (!isItemClick) {
                isItemClick = true;
                // The item's favorite form is stored in a static field of the article screen
                // before that screen is opened with the link and title.
                WebArticleActivity_.sArticle = item.toFavorite();
                openActivity(WebArticleActivity_.class, new String[]{"url","title"}, new Object[]{url, item.getTitle()});
            }
        }else{
            App.toastor.showSingletonToast(getString(R.string.url_is_null));
        }

    }

    @Override
    public void onBackPressed(){
        // setBackPressed returns false when it only closed the search form, and the activity then
        // stays open.
        if (fragment.setBackPressed()){
            super.onBackPressed();
        }
    }

}
