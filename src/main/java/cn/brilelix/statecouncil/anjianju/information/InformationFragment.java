/*
 * Shows the information-disclosure menu for one organization, and each click handler opens a
 * screen with organId and, for some entries, a name, flag or URL as extras. setViews fills in
 * defaults first: a missing name comes from a string resource, and a missing, zero or fixed
 * organId is replaced by the default id 4126778, with the catalog divider and the
 * directly-affiliated departments row shown. For any other organization, the divider is made
 * invisible and the departments row is removed. isItemClick lets only the first tap through until
 * onResume resets it, so quick repeated taps don't open several screens.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Favorite;
import cn.brilelix.statecouncil.anjianju.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_information)
public class InformationFragment extends Fragment {
    private static final String TAG = InformationFragment.class.getCanonicalName();
    @FragmentArg
    String organName;
    @FragmentArg
    Long organId;
//  信息系统
    @ViewById(R.id.info_fragment_system)
    RelativeLayout system;
//  公开目录分隔线
    @ViewById(R.id.info_collocation_line)
    View collocationLine;
//  信息主题分类
    @ViewById(R.id.info_theme_line)
    View themeLine;
//  直属部门
    @ViewById(R.id.info_fragment_directly_departments)
    RelativeLayout directlyDepartments;
//  公开目录
    @ViewById(R.id.info_fragment_collocation)
    RelativeLayout collocation;
//  政务公开指南
    @ViewById(R.id.info_fragment_guide)
    RelativeLayout guide;
//  年报
    @ViewById(R.id.info_fragment_annual_report)
    RelativeLayout annualReport;

    /**
     * Set by the first handled click and cleared in onResume, so each return to this fragment
     * allows one more navigation.
     */
    private boolean isItemClick;

    @Override
    public void onResume() {
        super.onResume();
        isItemClick = false;
    }

    @AfterViews
    void setViews(){
        if(organName == null){
            organName = getString(R.string.default_organ_name);
        }
        // organId is a Long, so comparing it with a number unboxes it, and null is tested first
        // because unboxing null would throw.
        if(organId != null && organId != 0 && organId != 4126778){
            collocationLine.setVisibility(View.INVISIBLE);
            directlyDepartments.setVisibility(View.GONE);
        }else {
            //默认 本级
            collocationLine.setVisibility(View.VISIBLE);
            directlyDepartments.setVisibility(View.VISIBLE);
            // Storing the default back into organId means every later click handler sends this id.
            organId = 4126778l;
        }
    }

    @Click(R.id.info_fragment_search)
    void search(){
        Log.e("organName--->>>> ", organName);
        if(!isItemClick){
            isItemClick = true;
            String[] keys = {"organName", "organId"};
            Object[] values = {organName, organId};
            ((BaseActivity)getActivity()).openActivity(InfoSearchActivity_.class, keys, values);
        }
    }

    @Click(R.id.info_fragment_theme)
    void theme(){
        if(!isItemClick){
            isItemClick = true;
            String[] keys = {"flag","organId"};
            // The flag values "theme" here and "collocation" below are the two that
            // InfoThemesFragment checks to choose its request and its tree layout.
            Object[] values = {"theme", organId};
            ((BaseActivity)getActivity()).openActivity(InfoThemesActivity_.class, keys, values);

        }
    }

    @Click(R.id.info_fragment_guide)
    void guide(){
        if(!isItemClick){
            isItemClick = true;
            // The article is stored in a static field on the target activity before it opens, and
            // the same guide URL and title are also passed as extras; the URL's organId is the one
            // settled in setViews.
            WebArticleActivity_.sArticle = new Favorite("", getString(R.string.info_guide), "", "",
                    "http://www.info-portal.example//mobile/getPublicGuide?siteId=4120333&organId=" + organId);
            String[] keys = {"url", "title"};
            Object[] values = {"http://www.info-portal.example//mobile/getPublicGuide?siteId=4120333&organId=" + organId, getString(R.string.info_guide)};
            ((BaseActivity)getActivity()).openActivity(WebArticleActivity_.class, keys, values);
        }
    }

    /**
     * Uses the single key and value form of openActivity, passing only organId.
     */
    @Click(R.id.info_fragment_annual_report)
    void annualReport(){
        if(!isItemClick){
            isItemClick = true;
            ((BaseActivity)getActivity()).openActivity(InfoAnnualReportActivity_.class, "organId",organId);
        }
    }


    @Click(R.id.info_fragment_system)
    void system(){
        if(!isItemClick) {
            isItemClick = true;
            ((BaseActivity) getActivity()).openActivity(InfoSystemActivity_.class, "organId", organId);
        }
    }

    @Click(R.id.info_fragment_collocation)
    void collocation(){
        if(!isItemClick){
            isItemClick = true;
            String[] keys = {"flag","organId"};
            Object[] values = {"collocation", organId};
            ((BaseActivity)getActivity()).openActivity(InfoThemesActivity_.class, keys, values);
        }
    }

    @Click(R.id.info_fragment_directly_departments)
    void directlyDepartments(){
        if(!isItemClick){
            isItemClick = true;
            ((BaseActivity)getActivity()).openActivity(InfoDepartmentsActivity_.class);
        }
    }

    /**
     * Opens the same departments screen as directlyDepartments, with no extras.
     */
    @Click(R.id.info_fragment_apply_open)
    void applyOpen(){
        if(!isItemClick){
            isItemClick = true;
            ((BaseActivity)getActivity()).openActivity(InfoDepartmentsActivity_.class);
        }
    }
}
