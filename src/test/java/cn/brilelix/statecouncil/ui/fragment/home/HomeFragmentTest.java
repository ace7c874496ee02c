package cn.brilelix.statecouncil.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.brilelix.statecouncil.NewsTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.data.server.RootCategoryServer;
import cn.brilelix.statecouncil.ui.activity.ArticleListActivity_;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.fragment.ArticleFragment_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HomeFragmentTest extends NewsTestCase {
    private static final String COLUMN = "http://www.city-portal.example/mobile/column/2653861/";

    @Test
    public void firstStartShowsTheServersCheckedColumnsAfterTheHomeTabEachOnItsKindOfPage() throws Exception {
        MainActivity_ activity = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        assertTrue(selectTab(activity, 0) instanceof FixedFragment_);
        assertTrue(selectTab(activity, 1) instanceof ArticleFragment_);
        assertTrue(selectTab(activity, 2) instanceof LeaderFragment_);
        assertTrue(selectTab(activity, 4) instanceof ArticleFragment_);
        assertEquals(Arrays.asList("部门动态", "县区动态", "专题专栏"), names(RootCategory.unselectedCategoryList));
        assertEquals(7, activity.getRootCategoryServer().queryRootCategorysCount().longValue());
    }

    @Test
    public void storedColumnsShowFirstAndTheServersListIsMergedInKeepingTheUsersChoice() throws Exception {
        RootCategoryServer stored = new RootCategoryServer();
        stored.addRootCategoryToRealms(Arrays.asList(
                column(101, "政务要闻", COLUMN + 101, null, true),
                column(102, "领导之窗", "http://www.city-portal.example/mobile/getLeaderList?siteId=2653861", "leader", true),
                column(107, "专题专栏", COLUMN + 107, "navParent", true),
                column(104, "部门动态", COLUMN + 104, null, false),
                column(998, "政策解读", COLUMN + 998, null, false),
                column(999, "旧栏目", COLUMN + 999, null, true)));
        stored.closeRealm();

        offline();
        MainActivity_ activity = startAppWithTabs("首页", "政务要闻", "领导之窗", "专题专栏", "旧栏目");
        assertTrue(selectTab(activity, 3) instanceof SpecialFragment_);

        // back online, the home tab shown again asks the server: a column gone there goes, new ones come unchosen
        online();
        activity.findViewById(R.id.connectTab).performClick();
        activity.findViewById(R.id.homeTab).performClick();
        waitForTabs(activity, "首页", "政务要闻", "领导之窗", "专题专栏");
        assertEquals(Arrays.asList("部门动态", "通知公告", "县区动态", "政策解读"), names(RootCategory.unselectedCategoryList));
        List<String> kept = names(activity.getRootCategoryServer().queryRootCategorysFromRealm());
        assertTrue(kept.contains("通知公告") && kept.contains("政策解读") && !kept.contains("旧栏目"));
    }

    @Test
    public void parentColumnListsItsColumnsAndOneOpensItsArticleList() throws Exception {
        // the user added the parent column to the tabs earlier
        RootCategory parent = column(107, "专题专栏", COLUMN + 107, "navParent", true);
        new RootCategoryServer().addRootCategoryToRealms(Arrays.asList(parent));
        MainActivity_ activity = startAppWithTabs("首页", "专题专栏");
        View list = selectTab(activity, 1).getView().findViewById(R.id.xrecycleview);
        waitForRow(list, "郊区新闻").performClick();
        ArticleListActivity_ articles = next(activity);
        assertEquals("郊区新闻", articles.getSupportActionBar().getTitle());
    }

    static RootCategory column(int id, String name, String url, String type, boolean checked) {
        RootCategory c = new RootCategory();
        c.setId(id);
        c.setName(name);
        c.setUrl(url);
        c.setType(type);
        c.setChecked(checked);
        return c;
    }

    static List<String> names(List<RootCategory> columns) {
        List<String> names = new ArrayList<>();
        for (RootCategory c : columns) names.add(c.getName());
        return names;
    }
}
