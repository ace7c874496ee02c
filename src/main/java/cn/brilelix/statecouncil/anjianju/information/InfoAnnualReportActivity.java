/*
 * Hosts the annual-report list fragment for one organisation and opens a tapped report in the web
 * article screen. The organisation id arrives as an extra and is forwarded to the fragment as its
 * argument; the activity also serves as the fragment's item-click listener.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.AnnualReport;
import cn.brilelix.statecouncil.anjianju.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common)
public class InfoAnnualReportActivity extends BaseThemeActivity implements InfoAnnualReportsAdapter.OnListFragmentInteractionListener {

    @Extra
    Long organId;

    @ViewById
    Toolbar toolbar;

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
        // organId is unboxed here, so the activity must be started with that extra; a missing one
        // would throw a NullPointerException.
        bundle.putLong("organId", organId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onListFragmentInteraction(AnnualReport item) {
        // isItemClick is set before the article opens, so a second tap made before the flag is
        // cleared opens nothing.
        if (!isItemClick) {
            isItemClick = true;
            // The static field is set before the screen starts so the article screen can read the
            // report in favourite form.
            WebArticleActivity_.sArticle = item.toFavorite();
            openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{item.getUrl(), item.getTitle()});
        }
    }
}
