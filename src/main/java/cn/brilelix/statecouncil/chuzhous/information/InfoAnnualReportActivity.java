/*
 * Hosts InfoAnnualReportFragment_ beneath a toolbar and passes it organId through its arguments
 * Bundle. As the fragment's list listener, it opens a tapped report in WebArticleActivity_ with
 * its URL and title.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class InfoAnnualReportActivity extends BaseThemeActivity implements InfoAnnualReportsAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;

    /**
     * Must be supplied by the launching intent, because bundle.putLong unboxes it and a null here
     * would throw.
     */
    @Extra
    Long organId;
    @AfterViews
    void initViews() {
        setTitle(getString(R.string.info_annual_report));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        Fragment infoAnnualReportFragment = new InfoAnnualReportFragment_();
        Bundle bundle = new Bundle();
        bundle.putLong("organId",organId);
        infoAnnualReportFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever fragment is already in R.id.content instead of stacking a
        // second one.
        ft.replace(R.id.content, infoAnnualReportFragment).commit();
    }

    @Override
    public void onListFragmentInteraction(AnnualReport item) {
        // The isItemClick flag is set before opening, so further taps return early until it is
        // cleared. This prevents duplicate article screens.
        if (isItemClick) return;
        isItemClick = true;
        // The static sArticle is filled before launch so the article screen has the Favorite form
        // of this report.
        WebArticleActivity_.sArticle = item.toFavorite();
        openActivity(WebArticleActivity_.class, new String[]{"url", "title"},
                new Object[]{item.getUrl(), item.getTitle()});
    }
}
