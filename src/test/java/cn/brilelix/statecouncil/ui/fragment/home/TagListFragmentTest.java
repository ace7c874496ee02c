package cn.brilelix.statecouncil.ui.fragment.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.statecouncil.NewsTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.adapter.helper.ItemTouchHelperAdapter;
import cn.brilelix.statecouncil.ui.adapter.helper.SimpleItemTouchHelperCallback;

import org.junit.Test;

public class TagListFragmentTest extends NewsTestCase {

    @Test
    public void columnsAddedRemovedAndDraggedShowOnHomeAndStayForTheNextStart() throws Exception {
        MainActivity_ main = startAppWithTabs("首页", "政务要闻", "领导之窗", "通知公告", "政策解读");
        main.findViewById(R.id.tv_tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tags = main.getSupportFragmentManager().findFragmentByTag(TagListFragment.TAG).getView();
        RecyclerView top = (RecyclerView) tags.findViewById(R.id.topRecy);

        find(row(tags.findViewById(R.id.bottomRecy), "部门动态"), "部门动态").performClick();
        tags.findViewById(R.id.edit).performClick();
        // a long press drags 部门动态 onto 政务要闻 (ItemTouchHelper hands the move to this callback)
        new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) top.getAdapter()).onMove(top,
                top.findContainingViewHolder(row(top, "部门动态")), top.findContainingViewHolder(row(top, "政务要闻")));
        row(top, "通知公告").findViewById(R.id.delete).performClick();
        tags.findViewById(R.id.close).performClick();
        waitForTabs(main, "首页", "部门动态", "政务要闻", "领导之窗", "政策解读");

        startAppWithTabs("首页", "部门动态", "政务要闻", "领导之窗", "政策解读");
    }
}
