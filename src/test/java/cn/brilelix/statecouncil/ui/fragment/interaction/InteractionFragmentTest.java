package cn.brilelix.statecouncil.ui.fragment.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.MsgCategory;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.adapter.interaction.InteractionHeaderAdapter;
import cn.brilelix.statecouncil.util.Prefs_;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InteractionFragmentTest extends PortalTestCase {
    private MainActivity_ activity;

    /** Opens the interaction tab of a new start and returns its list, laid out, once it has rows. */
    private RecyclerView openTab() throws Exception {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        activity.findViewById(R.id.connectTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag(InteractionFragment.TAG).getView().findViewById(R.id.xrecycleview);
        waitUntil("the interaction rows", () -> list.getAdapter().getItemCount() > 2);
        layOut(list, 6000);
        return list;
    }

    /** The n-th (from 0) shown text view under root showing the text. */
    private static TextView text(View root, String text, int n) {
        for (TextView t : textViews(root)) {
            if (text.equals(t.getText().toString()) && n-- == 0) return t;
        }
        throw new AssertionError("no view shows " + text);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabShowsTheServersBoardsAndRowsAndKeepsThemForTheNextStart() throws Exception {
        RecyclerView list = openTab();
        text(list, "市长信箱", 0);
        text(list, "部门信箱", 0);
        text(list, "在线访谈", 0);
        text(list, "市长在线访谈：优化营商环境", 0);
        assertTrue(new Prefs_(activity).interactData().get().contains("在线访谈"));

        offline();
        list = openTab();
        text(list, "部门信箱", 0);
        text(list, "市长在线访谈：优化营商环境", 0);
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void boardsMoreAndRowsOpenTheirScreens() throws Exception {
        RecyclerView list = openTab();
        text(list, "部门信箱", 0).performClick();
        Intent board = started();
        assertEquals("部门信箱", board.getStringExtra("_name"));
        assertEquals(4002, board.getIntExtra("_indicatorId", 0));
        assertEquals(false, board.getBooleanExtra("_isLocal", true));

        // "more" of the group's title row, and its button row (the last of the three groups' six)
        View titleMore = text((View) text(list, "在线访谈", 0).getParent(), "更多", 0);
        for (View more : new View[] {titleMore, (View) text(list, "更多", 5).getParent()}) {
            more.performClick();
            Intent articles = started();
            assertEquals("在线访谈", articles.getStringExtra("title"));
            assertTrue(articles.getStringExtra("url").endsWith("/mobile/column/2653861/4003"));
            assertEquals(4003, articles.getIntExtra("id", 0));
        }

        ((View) text(list, "市长在线访谈：优化营商环境", 0).getParent().getParent()).performClick();
        assertTrue(started().getStringExtra("_url").contains("/mobile/article/"));
    }

    @Test
    public void oneBoardBecomesTheLocalCategoriesAndAWebAddressOpensTheWebView() throws Exception {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        new Prefs_(activity).edit().interactData().put("{\"status\":1,\"data\":{\"interaction\":[{\"code\":"
                + "\"messageBoard\",\"name\":\"市长信箱\",\"indicatorId\":4001}]}}").apply();
        offline();
        RecyclerView list = openTab();
        text(list, "我要咨询", 0);
        text(list, "我要举报", 0);
        text(list, "我要投诉", 0).performClick();
        Intent local = started();
        assertEquals(4001, local.getIntExtra("_indicatorId", 0));
        assertEquals(true, local.getBooleanExtra("_isLocal", false));

        // The board names its web address (the local categories take theirs from def_message_category_url).
        InteractionHeaderAdapter header = new InteractionHeaderAdapter(activity, Collections.singletonList(
                new MsgCategory("网上信访", 4001, true, "http://www.city-portal.example/xf.html")));
        RecyclerView.ViewHolder holder = header.onCreateViewHolder(new FrameLayout(activity), 0);
        header.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.submsg).performClick();
        Intent web = started();
        assertEquals("cn.brilelix.statecouncil.ui.activity.WebViewActivity_", web.getComponent().getClassName());
        assertEquals("http://www.city-portal.example/xf.html", web.getStringExtra("_url"));
    }
}
