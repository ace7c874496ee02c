package cn.brilelix.statecouncil.ui.fragment.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The information tab's sub-screens, each opened from the start and run on the replacement server. */
public class InformationFragmentTest extends PortalTestCase {

    private static Activity open(int row) throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.informationTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(row).performClick();
        return next(main);
    }

    private static String title(Activity a) {
        return ((AppCompatActivity) a).getSupportActionBar().getTitle().toString();
    }

    private static List<String> list(Activity a, int id) {
        return texts(a.findViewById(id));
    }

    @Test
    public void searchFindsDocumentsByKeywordAndOpensOne() throws Exception {
        Activity search = open(R.id.search);
        assertEquals("市政府", ((TextView) search.findViewById(R.id.info_search_orginName)).getText().toString());
        ((TextView) search.findViewById(R.id.info_search_keyword)).setText("统计工作计划");
        search.findViewById(R.id.info_search_ok).performClick();
        tap(search, "市人民政府办公室关于印发年度统计工作计划的通知");
        Activity page = next(search);
        assertEquals("http://www.city-portal.example/mobile/getPublicInstitutionInfo?id=7011", webView(page).getUrl());
    }

    @Test
    public void rulesOpenTheArticlesOfTheirColumn() throws Exception {
        Activity rules = open(R.id.system);
        assertEquals(Arrays.asList("国家级制度规定", "省级制度规定", "市级制度规定"), list(rules, R.id.xrecycleview));
        tap(rules, "市级制度规定");
        Activity column = next(rules);
        waitFor(column, "市政府信息公开保密审查办法");
        assertEquals("市级制度规定", title(column));
        assertTrue(list(column, R.id.xrecycleview).containsAll(Arrays.asList("市政府依申请公开办理规程", "市政府信息公开工作制度")));
    }

    @Test
    public void guideShowsTheGuidePageOfTheCity() throws Exception {
        Activity guide = open(R.id.guide);
        assertEquals("http://www.portal.example/mobile/getPublicGuide?siteId=2653861&organId=2681503", webView(guide).getUrl());
    }

    @Test
    public void annualReportsListAndOpenTheirPage() throws Exception {
        Activity reports = open(R.id.annualReport);
        waitFor(reports, "市人民政府2025年政府信息公开工作年度报告");
        assertEquals("2026-01-31", list(reports, R.id.xrecycleview).get(1));
        tap(reports, "市人民政府2023年政府信息公开工作年度报告");
        assertEquals("http://www.city-portal.example/mobile/getPublicInstitutionInfo?id=7027", webView(next(reports)).getUrl());
    }

    @Test
    public void themeTreeShowsTwoLevelsAndALeafSearchesItsTheme() throws Exception {
        Activity themes = open(R.id.theme);
        waitFor(themes, "综合政务");
        assertEquals(Arrays.asList("综合政务", "政府工作", "应急管理", "国民经济管理", "发展规划", "统计", "教育科技文化", "教育", "文化"),
                list(themes, R.id.xExpandableListView));
        tap(themes, "统计");
        Activity search = next(themes);
        assertEquals("统计", title(search));
        waitFor(search, "市人民政府办公室关于印发年度统计工作计划的通知");
        assertFalse(search.findViewById(R.id.info_search_condition).isShown());
        List<String> found = list(search, R.id.xrecycleview);
        assertFalse(found.contains("市人民政府关于印发国民经济和社会发展第十五个五年规划纲要的通知")); // theme 21
        assertFalse(found.contains("市人民政府机构设置及主要职能")); // theme 11
    }

    @Test
    public void catalogueTreeStartsBelowItsRootAndALeafSearchesItsCatalogue() throws Exception {
        Activity catalogue = open(R.id.collocation);
        waitFor(catalogue, "机构职能");
        assertEquals(Arrays.asList("机构职能", "机构设置", "领导信息", "政策文件", "规范性文件", "其他文件", "规划计划", "发展规划"),
                list(catalogue, R.id.xExpandableListView));
        tap(catalogue, "机构设置");
        Activity search = next(catalogue);
        waitFor(search, "市人民政府机构设置及主要职能");
        assertEquals(Arrays.asList("1", "市人民政府机构设置及主要职能", "发文字号： 无", "发布日期： 2024-06-30"),
                list(search, R.id.xrecycleview));
    }

    @Test
    public void departmentsOpenTheirOrgansAndAnOrgansOwnScreen() throws Exception {
        Activity departments = open(R.id.directlyDepartments);
        tap(departments, "县区政府");
        Activity organs = next(departments);
        waitFor(organs, "东城区人民政府");
        assertEquals("县区政府", title(organs));
        assertTrue(list(organs, R.id.xrecycleview).containsAll(Arrays.asList("东城区人民政府", "西城区人民政府")));
        tap(organs, "东城区人民政府");
        Activity organ = next(organs);
        assertEquals("东城区人民政府信息公开", title(organ));
        assertEquals(View.GONE, organ.findViewById(R.id.directlyDepartments).getVisibility());
    }
}
