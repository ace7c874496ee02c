/*
 * Menu screen for one organisation's public information, opened from a department row that has no
 * id. Each click handler opens a sub-screen and forwards the organ id received here. The search,
 * theme and catalogue screens also get the organ name, which they can use in their titles.
 */
package cn.brilelix.statecouncil.ui.activity.information;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_info_otherinformation)
public class InfoOtherInformationActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @Extra
    Long _organId;
    @Extra
    String _organName;
    @ViewById
    RelativeLayout directlyDepartments;
    @ViewById(R.id.info_collocation_line)
    View line;

    @AfterViews
    void setViews() {

        // The title is the organ name followed by a fixed suffix string.
        setToolBar(toolbar,_organName + getString(R.string.infomation));
        // GONE removes the departments row and frees its space, while the divider is set to
        // INVISIBLE, which hides it but keeps its space.
        directlyDepartments.setVisibility(View.GONE);
        line.setVisibility(View.INVISIBLE);
    }

    @Click(R.id.info_search)
    public void search(View view){
        Map<String, Object> map = new HashMap<>();
        map.put("_organId",_organId);
        map.put("_organName", _organName);
        Loger.d(map);
        openActivity(InfoSearchActivity_.class,map);
    }

    @Click(R.id.system)
    public void system(View view){
        // Only this handler forwards no organ id; the screen it opens lists a fixed set of
        // entries.
        openActivity(InfoSystemCZActivity_.class);
    }
    @Click(R.id.guide)
    public void guide(View view){
        // The guide and annual report screens need only the organ id, so it is passed as a single
        // extra.
        openActivity(InfoGuideActivity_.class,"_organId",_organId);
    }
    @Click(R.id.annual_report)
    public void annualReport(View view){
        openActivity(InfoAnnualReportActivity_.class,"_organId",_organId);
    }
    @Click(R.id.theme)
    public void theme(View view){
        Map<String, Object> map = new HashMap<>();
        map.put("_organId",_organId);
        map.put("_organName", _organName);
        Loger.d(map);
        openActivity(InfoThemeActivity_.class,map);
    }
    @Click(R.id.collocation)
    public void collocation(View view){
        Map<String, Object> map = new HashMap<>();
        map.put("_organId",_organId);
        map.put("_organName", _organName);
        Loger.d(map);
        openActivity(InfoCollocationActivity_.class,map);
    }
}
