package cn.brilelix.statecouncil.ui.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** One organ's screen (as the departments list opens it) passes the organ on to every sub-screen. */
public class InfoOtherInformationActivityTest extends PortalTestCase {

    private final Activity organ = Robolectric.buildActivity(InfoOtherInformationActivity_.class,
            new Intent(RuntimeEnvironment.getApplication(), InfoOtherInformationActivity_.class)
                    .putExtra("_organId", 2681600L).putExtra("_organName", "市发展和改革委员会")).setup().get();

    private Activity open(String row) throws Exception {
        tap(organ, row);
        return next(organ);
    }

    @Test
    public void searchIsWithinTheOrgan() throws Exception {
        Activity search = open("信息检索");
        assertEquals("市发展和改革委员会", ((TextView) search.findViewById(R.id.info_search_orginName)).getText().toString());
        search.findViewById(R.id.info_search_ok).performClick();
        waitFor(search, "1"); // the first row's number
        for (String text : texts(search.findViewById(R.id.xrecycleview))) {
            assertTrue(text, !text.startsWith("市") || text.startsWith("市发展改革委"));
        }
    }

    @Test
    public void guideAndAnnualReportsAreTheOrgans() throws Exception {
        assertEquals("http://www.portal.example/mobile/getPublicGuide?siteId=2653861&organId=2681600", webView(open("公开指南")).getUrl());
        Activity reports = open("年度报告");
        waitFor(reports, "市发展改革委2025年政府信息公开工作年度报告");
        assertEquals(Arrays.asList("市发展改革委2025年政府信息公开工作年度报告", "2026-01-31", "市发展改革委2024年政府信息公开工作年度报告", "2025-01-31"),
                texts(reports.findViewById(R.id.xrecycleview)));
    }

    @Test
    public void catalogueIsTheOrgansAndItsSearchStaysWithinTheOrgan() throws Exception {
        Activity catalogue = open("组配分类");
        waitFor(catalogue, "机构职能");
        assertEquals(Arrays.asList("机构职能", "发展规划", "年度计划"), texts(catalogue.findViewById(R.id.xExpandableListView)));
        tap(catalogue, "发展规划");
        Activity search = next(catalogue);
        waitFor(search, "市发展改革委关于公布政府定价目录的通知");
    }

    @Test
    public void themeSearchStaysWithinTheOrgan() throws Exception {
        Activity themes = open("主题分类");
        tap(themes, "综合政务");
        Activity search = next(themes);
        waitFor(search, "市发展改革委机构职能");
        assertEquals(Arrays.asList("1", "市发展改革委机构职能", "发文字号： 无", "发布日期： 2025-01-05"),
                texts(search.findViewById(R.id.xrecycleview)));
    }
}
