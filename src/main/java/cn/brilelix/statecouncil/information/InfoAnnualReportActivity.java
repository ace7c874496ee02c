/*
 * Hosts the annual report list. It sets up the toolbar with an up button, then puts an
 * InfoAnnualReportFragment_ in the content container and passes the organId extra on as the
 * fragment's argument. As the list's click listener, it opens a tapped report in
 * WebArticleActivity_, giving the item's favorite form through a static field and its url and
 * title as extras.
 */
package cn.brilelix.statecouncil.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoAnnualReport;
import cn.brilelix.statecouncil.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 年报
 */
@EActivity(R.layout.activity_common)
public class InfoAnnualReportActivity extends BaseThemeActivity implements InfoAnnualReportsAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;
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
        Fragment fragment = new InfoAnnualReportFragment_();
        Bundle bundle = new Bundle();

        // putLong unboxes organId, so starting this activity without that extra throws a
        // NullPointerException here.
        bundle.putLong("organId", organId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
            .commit();
    }


    @Override
    public void onListFragmentInteraction(InfoAnnualReport item) {
        // Once the flag is true, further taps are ignored, so rapid taps open only one article.
        if (!isItemClick) {
            isItemClick = true;
            // The static field is set before the activity starts so that the new activity can read
            // it.
            WebArticleActivity_.sArticle = item.toFavorite();
            openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{item.getUrl(), item.getTitle()});
        }
    }
}
