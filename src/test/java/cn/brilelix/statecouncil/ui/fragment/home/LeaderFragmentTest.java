package cn.brilelix.statecouncil.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.NewsTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.activity.home.LeaderInfoActivity_;

import java.util.concurrent.Callable;

import org.junit.Test;

public class LeaderFragmentTest extends NewsTestCase {

    @Test
    public void leadersAreGroupedBySegmentAndALeaderOpensTheirPage() throws Exception {
        MainActivity_ main = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        View page = selectTab(main, 2).getView();
        View list = page.findViewById(R.id.xrecycleview);
        waitForRow(list, "王建国");
        assertNull(row(list, "赵立新"));

        find(page.findViewById(R.id.segmentControl), "市政府秘书长").performClick();
        assertNull(row(list, "王建国"));
        row(list, "赵立新").performClick();

        final LeaderInfoActivity_ info = next(main);
        assertEquals("赵立新", info.getSupportActionBar().getTitle());
        waitUntil("the leader's page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(R.id.content).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("协助市长处理市政府日常工作。", ((TextView) info.findViewById(R.id.leader_work)).getText().toString());
    }
}
