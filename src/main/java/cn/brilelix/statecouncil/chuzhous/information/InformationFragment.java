/*
 * Shows the entry menu of the information section for one organisation and opens a separate screen
 * for each entry. setViews fills in a default organName and organId, and it shows the
 * directly-departments entry and the collocation line only for the default organisation. Each
 * click handler forwards organId, and in some cases a flag, a name or a URL, to its target
 * activity. The isItemClick flag lets only the first tap open a screen until onResume clears it
 * again.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Favorite;
import cn.brilelix.statecouncil.chuzhous.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_information)
public class InformationFragment extends Fragment {

    private static final String TAG = InformationFragment.class.getCanonicalName();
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

    @FragmentArg
    Long organId;
    @FragmentArg
    String organName;

    /**
     * Set by the first handled tap and reset in onResume, so repeated taps before returning to
     * this screen open only one activity.
     */
    private boolean isItemClick;

    @Override
    public void onResume() {
        super.onResume();
        isItemClick = false;
    }

    @AfterViews
    void setViews() {
        // organName and organId are fragment arguments and may be absent; the defaults are filled
        // in here before any click handler reads them.
        if(organName == null){
            organName = getString(R.string.default_organ_name);
        }
        // A missing id, 0 and 2681503 are treated alike: the extra entries are shown and organId
        // is set to 2681503, so later handlers and URLs carry that value.
        if (organId == null || organId == 0l || organId == 2681503l) {
            collocationLine.setVisibility(View.VISIBLE);
            directlyDepartments.setVisibility(View.VISIBLE);
            organId = 2681503l;
        } else {
            // Other organisations hide the line but keep its space (INVISIBLE), while the
            // departments entry is removed from the layout (GONE).
            collocationLine.setVisibility(View.INVISIBLE);
            directlyDepartments.setVisibility(View.GONE);
        }
    }

    @Click(R.id.info_fragment_search)
    void search() {
        Log.e("organName--->>>> ",organName);
        if (!isItemClick) {
            isItemClick = true;
            String[] keys={"organName","organId"};
            Object[] values={organName,organId};
            ((BaseActivity) getActivity()).openActivity(InfoSearchActivity_.class, keys, values);
        }
    }

    @Click(R.id.info_fragment_theme)
    void theme() {
        if (!isItemClick) {
            isItemClick = true;
            String[] keys = {"flag", "organId"};
            // InfoThemesFragment in this package branches on the same "theme" and "collocation"
            // values to pick its endpoint and its grouping.
            Object[] values = {"theme", organId};
            ((BaseActivity) getActivity()).openActivity(InfoThemesActivity_.class, keys, values);
        }
    }

    @Click(R.id.info_fragment_guide)
    void guide() {
        if (!isItemClick) {
            isItemClick = true;
            // The same guide URL is stored on the static sArticle and passed as the url extra;
            // organId is appended as a query parameter, so for the default organisation the query
            // ends in organId=2681503.
            WebArticleActivity_.sArticle = new Favorite("", getString(R.string.info_guide), "", "", "http://www.city-portal.example/mobile/getPublicGuide?" + "siteId=2653861&organId=" + organId);
            String[] keys={"url","title"};
            Object[] values={"http://www.city-portal.example/mobile/getPublicGuide?" + "siteId=2653861&organId=" + organId,getString(R.string.info_guide)};
            ((BaseActivity) getActivity()).openActivity(WebArticleActivity_.class,keys,values);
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

    @Click(R.id.info_fragment_directly_departments)
    void directlyDepartments() {
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(InfoDepartmentsActivity_.class);
        }
    }

    @Click(R.id.info_fragment_apply_open)
    void applyOpen() {
        // Opens the same departments screen as directlyDepartments, with no extras.
        if (!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(InfoDepartmentsActivity_.class);
        }
    }


}
