/*
 * Hosts the info search screen. It sets the toolbar title, passes its intent extras to an
 * InfoSearchFragment_ and opens an article page when a search result is tapped. Back presses go
 * through the fragment first, which may use them to close its search-condition panel.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.InfoContent;
import cn.brilelix.statecouncil.anjianju.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class InfoSearchActivity extends BaseThemeActivity
        implements InfoSearchRecyclerViewAdapter.OnListFragmentInteractionListener{

    @Extra int classId;
    @Extra int catId;
    @Extra String className;
    @Extra String organName;
    @Extra Long organId;
    @ViewById Toolbar toolbar;
    InfoSearchFragment_ fragment;

    @Override
    public void onResume() {
        super.onResume();
        isItemClick = false;
    }

    @AfterViews
    void initViews() {
        String title = getString(R.string.info_search);
        // Uses the class name as the title when one was passed, and otherwise the generic search
        // label.
        if(className != null)
            title = className;
        setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        fragment = new InfoSearchFragment_();
        // The bundle keys match the fragment's @FragmentArg field names, which is how the fragment
        // receives these values.
        Bundle bundle = new Bundle();
        bundle.putInt("catId",catId);
        bundle.putInt("classId",classId);
        bundle.putString("organName",organName);
        bundle.putLong("organId",organId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
    /**
     * Blocks a second article from opening on a double tap. It is set on the first tap that opens
     * one and cleared in onResume when the user returns.
     */
    private boolean isItemClick;
    @Override
    public void onListFragmentInteraction(InfoContent item) {
        String url = item.getRedirectLink();
        if (url != null) {
            if (!isItemClick) {
                isItemClick = true;
                // The article is stored in a static field of the article activity before launching
                // it, alongside the url and title extras.
                WebArticleActivity_.sArticle = item.toFavorite();
                openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{url,item.getTitle()});
            }
        } else
            App.toastor.showSingletonToast(getString(R.string.url_is_null));
    }


    @Override
    public void onBackPressed() {
        // Only goes back when the fragment returns true, that is, when it did not use the press
        // itself.
        if(fragment.setBackPressed()){
           super.onBackPressed();
        }
    }

}
