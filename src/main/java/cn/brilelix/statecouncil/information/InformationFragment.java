/*
 * Shows the information menu for one organ and opens a different activity for each entry, passing
 * the organ id along. setViews runs once the views are bound and settles organId, showing the
 * departments entry only for the fallback organ. Each click handler checks and sets isItemClick
 * before launching, so further taps are ignored until onResume clears the flag. Every launch goes
 * through BaseActivity.openActivity, so the host activity must be a BaseActivity or the cast
 * throws ClassCastException.
 */
package cn.brilelix.statecouncil.information;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.Favorite;
import cn.brilelix.statecouncil.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_information)
public class InformationFragment extends Fragment {
    private static final String TAG = InformationFragment.class.getCanonicalName();

    /**
     * Filled from the fragment arguments under the key "organId" by InformationFragment_ during
     * onCreate. It is null when no argument was given.
     */
    @FragmentArg
    Long organId;

    @ViewById(R.id.info_fragment_system)
    RelativeLayout system;
    @ViewById(R.id.info_collocation_line)
    View collocationLine;
    @ViewById(R.id.info_fragment_directly_departments)
    RelativeLayout directlyDepartments;
    @ViewById(R.id.info_fragment_collocation)
    RelativeLayout collocation;
    @ViewById(R.id.info_fragment_guide)
    RelativeLayout guide;
    @ViewById(R.id.info_fragment_annual_report)
    RelativeLayout annualReport;
    @ViewById(R.id.info_theme_line)
    View themeLine;

    /**
     * Stops quick repeated taps from launching twice; every click handler sets it and only
     * onResume clears it.
     */
    private boolean isItemClick;

    @Override
    public void onResume() {
        super.onResume();
        // Clearing here lets the menu respond again when the user comes back from the launched
        // activity.
        isItemClick = false;
    }

    @AfterViews
    void setViews() {
        // Missing or default organ: show the departments entry and fall back to the default organ id
        if (organId == null || organId == 0l || organId == 2681503l) {
            collocationLine.setVisibility(View.VISIBLE);
            directlyDepartments.setVisibility(View.VISIBLE);
            // After this, organId is non-null in every click handler, because the listeners are
            // attached in the same call that ends with setViews.
            organId = 2681503l;
        } else {
            // The line is INVISIBLE and keeps its layout space, while the departments entry is
            // GONE and takes none.
            collocationLine.setVisibility(View.INVISIBLE);
            directlyDepartments.setVisibility(View.GONE);
        }
    }

    @Click(R.id.info_fragment_search)
    void search() {
        if (!isItemClick) {
            // The flag is set before the launch, so a second tap arriving before onResume does
            // nothing.
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(InfoSearchActivity_.class, "organId", organId);
        }
    }

    @Click(R.id.info_fragment_theme)
    void theme() {
        if (!isItemClick) {
            isItemClick = true;
            String[] keys = {"flag", "organId"};
            // theme and collocation open the same activity and differ only in the "flag" value.
            Object[] values = {"theme", organId};
            ((BaseActivity) getActivity()).openActivity(InfoThemesActivity_.class, keys, values);
        }
    }

    @Click(R.id.info_fragment_guide)
    void guide() {
        if (!isItemClick) {
            isItemClick = true;
            // Stores a Favorite in the static field WebArticleActivity_.sArticle before launching;
            // the same url and title also travel as extras. For organId 5 the url ends
            // "&organId=5".
            WebArticleActivity_.sArticle = new Favorite("", getString(R.string.info_guide), "", "", "http://portal.example/mobile/getPublicGuide?siteId=2653861&organId=" + organId);
            String[] keys = {"url", "title"};
            Object[] values = {"http://portal.example/mobile/getPublicGuide?siteId=2653861&organId=" + organId, getString(R.string.info_guide)};
            ((BaseActivity) getActivity()).openActivity(WebArticleActivity_.class, keys, values);
        }
    }

    @Click(R.id.info_fragment_annual_report)
    void annualReport() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(InfoAnnualReportActivity_.class, "organId", organId);
        }
    }

    @Click(R.id.info_fragment_system)
    void system() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(InfoSystemActivity_.class, "organId", organId);
        }
    }

    @Click(R.id.info_fragment_collocation)
    void collocation() {
        if (!isItemClick) {
            isItemClick = true;
            String[] keys = {"flag", "organId"};
            Object[] values = {"collocation", organId};
            ((BaseActivity) getActivity()).openActivity(InfoThemesActivity_.class, keys, values);
        }
    }

    /**
     * Opens the departments list without an organ id; applyOpen below does exactly the same.
     */
    @Click(R.id.info_fragment_directly_departments)
    void directlyDepartments() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(InfoDepartmentsActivity_.class);
        }
    }

    @Click(R.id.info_fragment_apply_open)
    void applyOpen() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(InfoDepartmentsActivity_.class);
        }
    }
}
