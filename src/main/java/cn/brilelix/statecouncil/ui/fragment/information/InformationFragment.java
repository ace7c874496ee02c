/*
 * A menu screen of seven buttons that each open a different activity through
 * BaseFragment.openActivity, passing the host activity as the context. The @Click annotations tie
 * each layout id to its handler, and InformationFragment_ does the actual wiring by attaching
 * listeners that call these methods. The three string constants are public for other classes to
 * use and are not read here.
 */
package cn.brilelix.statecouncil.ui.fragment.information;

import android.view.View;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.information.InfoAnnualReportActivity_;
import cn.brilelix.statecouncil.ui.activity.information.InfoCollocationActivity_;
import cn.brilelix.statecouncil.ui.activity.information.InfoDirectlyDepartmentsActivity_;
import cn.brilelix.statecouncil.ui.activity.information.InfoGuideActivity_;
import cn.brilelix.statecouncil.ui.activity.information.InfoSearchActivity_;
import cn.brilelix.statecouncil.ui.activity.information.InfoSystemCZActivity_;
import cn.brilelix.statecouncil.ui.activity.information.InfoThemeActivity_;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * The layout named here is the one InformationFragment_ inflates when BaseFragment's onCreateView
 * returns no view.
 */
@EFragment(R.layout.fragment_information)
public class InformationFragment extends BaseFragment {

    /**
     * The fully qualified class name, usable as a unique tag string for this fragment.
     */
    public static final String TAG = InformationFragment.class.getName();
    public static final String ORGAN_ID = "_organId";
    public static final String ORGAN_NAME = "_organName";

    /**
     * Each handler ignores its View argument, and each one opens a different activity class.
     */
    @Click(R.id.search)
    public void search(View view) {
        openActivity(InfoSearchActivity_.class, getActivity());
    }

    @Click(R.id.system)
    public void system(View view) {
        openActivity(InfoSystemCZActivity_.class, getActivity());
    }

    @Click(R.id.guide)
    public void guide(View view) {
        openActivity(InfoGuideActivity_.class, getActivity());
    }

    @Click(R.id.annualReport)
    public void annualReport(View view) {
        openActivity(InfoAnnualReportActivity_.class, getActivity());
    }

    @Click(R.id.theme)
    public void theme(View view) {
        openActivity(InfoThemeActivity_.class, getActivity());
    }

    @Click(R.id.collocation)
    public void collocation(View view) {
        openActivity(InfoCollocationActivity_.class, getActivity());
    }

    @Click(R.id.directlyDepartments)
    public void directlyDepartments(View view) {
        openActivity(InfoDirectlyDepartmentsActivity_.class, getActivity());
    }
}
