package cn.brilelix.statecouncil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.user.AccountTestCase;
import cn.brilelix.statecouncil.ui.fragment.MyMsgFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyMsgActivityTest extends AccountTestCase {
    private MyMsgActivity_ activity;

    private void open(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMsgActivity_.class).putExtra("userId", userId);
        activity = Robolectric.buildActivity(MyMsgActivity_.class, intent).setup().get();
    }

    /** The list of a tab (0 all, 1 replied, 2 unreplied), shown and laid out once it has rows. */
    private RecyclerView tab(int index) throws Exception {
        Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag(MyMsgFragment.TAG);
        ((TabLayout) tabs.getView().findViewById(R.id.tabLayout)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f != null && f.getArguments().getInt("index") == index) list = (RecyclerView) f.getView().findViewById(R.id.xrecycleview);
        }
        final RecyclerView shown = list;
        waitUntil("the messages of tab " + index, () -> shown.getAdapter().getItemCount() > 2);
        layOut(list, 4000);
        return list;
    }

    /** The titles of the rows shown, each with "+" when it bears the replied mark. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            View reply = list.getChildAt(i).findViewById(R.id.reply);
            if (title != null) rows.add(title.getText() + (reply.getVisibility() == View.VISIBLE ? "+" : ""));
        }
        return rows;
    }

    @Test
    public void theTabsListTheUsersMessagesAndAnItemOpensItsPage() throws Exception {
        open(1);
        List<String> all = rows(tab(0));
        assertTrue(all.toString(), all.contains("投诉夜间施工噪音扰民+") && all.contains("公交12路能否延长运营时间"));
        List<String> replied = rows(tab(1));
        assertTrue(replied.contains("投诉夜间施工噪音扰民+") && !replied.contains("公交12路能否延长运营时间"));
        RecyclerView unreplied = tab(2);
        assertTrue(rows(unreplied).contains("公交12路能否延长运营时间") && !rows(unreplied).toString().contains("+"));

        unreplied.getChildAt(1).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("_url").contains("/mobile/messageBoard/"));
    }

    @Test
    public void aLaterPageIsAddedAfterTheFirst() throws Exception {
        int member = register(null, null).getId();
        for (int i = 0; i < 12; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("columnId", 4001);
            map.put("title", "留言" + i);
            map.put("messageBoardContent", "内容");
            assertTrue(NetHelper.postByFieldMap("https://www.gov-portal.example/mobile/saveMessageBoard", App.mRetrofit, map).contains("docNum"));
        }
        open(member);
        final RecyclerView list = tab(0);
        assertEquals(10, list.getAdapter().getItemCount() - 2);
        layOut(list, 300);
        list.scrollBy(0, 5000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() - 2 == 12);
        list.scrollToPosition(0);
        layOut(list, 4000);
        List<String> rows = rows(list);
        assertEquals(12, rows.size());
        assertEquals("留言11", rows.get(0));
        assertEquals("留言0", rows.get(11));
    }
}
