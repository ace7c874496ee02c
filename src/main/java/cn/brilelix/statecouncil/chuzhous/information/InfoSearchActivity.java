package cn.brilelix.statecouncil.chuzhous.information;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.InfoContent;
import cn.brilelix.statecouncil.chuzhous.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Hosts the information search fragment under a toolbar and opens tapped results in the web
 * article screen. Its extras are copied into the fragment's arguments, and className only sets the
 * title. Back presses go to the fragment first, so an open search form closes before the screen is
 * left. isItemClick blocks a second launch from quick repeated taps and is cleared on each resume.
 */
@EActivity(R.layout.activity_common)
public class InfoSearchActivity extends BaseThemeActivity implements InfoSearchRecyclerViewAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;
    @Extra
    int classId;
    @Extra
    String className;

    @Extra
    int catId;

    @Extra
    String organName;
    @Extra
    Long organId;

    InfoSearchFragment_ fragment;
    /**
     * Set on the first tap that launches an article, and cleared in onResume when the user
     * returns.
     */
    private boolean isItemClick;

    @Override
    public void onResume() {
        super.onResume();
        isItemClick = false;
    }

    @AfterViews
    void initViews() {
        String title = getString(R.string.info_search);
        // With no className the default search title is used.
        if (className != null) {
            title = className;
        }
        setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        fragment = new InfoSearchFragment_();
        Bundle bundle = new Bundle();
        // Each key matches a @FragmentArg field name in the fragment.
        bundle.putInt("catId", catId);
        bundle.putInt("classId", classId);
        bundle.putString("organName", organName);
        // organId is unboxed here, so the activity must be started with that extra.
        bundle.putLong("organId", organId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(InfoContent item) {
        final String url = item.getRedirectLink();
        if (url != null) {
            // Further taps are ignored until the activity resumes.
            if (!isItemClick) {
                isItemClick = true;
                // The item's favorite form is put in a static field of the article activity before
                // that activity is started.
                WebArticleActivity_.sArticle = item.toFavorite();
                openActivity(WebArticleActivity_.class,
                        new String[]{"url", "title"},
                        new Object[]{url, item.getTitle()}
                );
            }

        } else {
            // A result with no link shows a toast and opens nothing.
            App.toastor.showSingletonToast(getString(R.string.url_is_null));
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns false when it used the press to close its search form.
        if (fragment.setBackPressed()) {
            super.onBackPressed();
        }
    }
}
