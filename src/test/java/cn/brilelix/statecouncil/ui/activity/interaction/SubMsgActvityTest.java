package cn.brilelix.statecouncil.ui.activity.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.util.NetHelper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SubMsgActvityTest extends PortalTestCase {
    private SubMsgActvity_ activity;

    /** Opens the form as a board of the interaction tab does, once the board's receivers are in. */
    private void open(String name, int board, boolean local) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubMsgActvity_.class)
                .putExtra("_name", name).putExtra("_indicatorId", board).putExtra("_isLocal", local);
        activity = Robolectric.buildActivity(SubMsgActvity_.class, intent).setup().get();
        waitUntil("the form", () -> activity.findViewById(R.id.ly).getVisibility() == View.VISIBLE);
    }


    /** Taps submit (a second apart, past the quick-tap guard) and returns the toast. */
    private String submit() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The demo member, stored as after a login whose session is gone since. */
    private static void storeDemoUser() {
        new UserServer().addUserToRealm(new User(null, null, 1, 0, 0, "演示用户", "13800000001", null, 1, 2653861, 1, "demo", null));
    }

    /** The messages the server lists for a member, as text. */
    private static String messagesOf(int userId) {
        return NetHelper.getNoFieldPages("http://www.city-portal.example/mobile/getMessageBoardPage?userId="
                + userId + "&siteId=2653861&isReply=0", App.mRetrofit, 10, 0);
    }

    @Test
    public void leaveAMessageShowsItsNumberAndCodeAndTheServerListsIt() throws Exception {
        storeDemoUser();
        open("市长信箱", 4001, false);
        Spinner unit = (Spinner) activity.findViewById(R.id.unit);
        assertEquals(4, unit.getCount());
        assertEquals(activity.getString(R.string.recy_unit), ((TextView) activity.findViewById(R.id.unitLabel)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.typely).getVisibility());
        unit.setSelection(2);
        activity.name.setText("王五");
        activity.phone.setText("13912345678");
        activity.title.setText("路灯不亮" + System.nanoTime());
        activity.content.setText("小区门口路灯坏了一周。");
        submit();
        waitUntil("the number and code", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().matches("编号：\\d{8}-\\d{4} 密码：\\d{4}"));
        JSONObject mine = new JSONObject(messagesOf(1)).getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals(activity.title.getText().toString(), mine.getString("title"));
        assertTrue(NetHelper.getNoField(mine.getString("uri"), App.mRetrofit).contains("受理：市教育局"));
    }

    @Test
    public void emptyFieldsAndABadPhoneAreRefusedWithTheirMessages() throws Exception {
        open("部门信箱", 4002, false);
        assertEquals(activity.getString(R.string.recy_person), ((TextView) activity.findViewById(R.id.unitLabel)).getText().toString());
        assertEquals(activity.getString(R.string.name_not_null), submit());
        activity.name.setText("王五");
        activity.phone.setText("12345");
        assertEquals(activity.getString(R.string.phone_format_wrong), submit());
        activity.phone.setText("0550-3012345");
        assertEquals(activity.getString(R.string.title_not_null), submit());
        activity.title.setText("标题");
        activity.content.setText("  ");
        assertEquals(activity.getString(R.string.content_not_null), submit());
        assertTrue(activity.submit.isClickable());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLocalCategoryPostsItsMessageType() throws Exception {
        storeDemoUser();
        open("我要投诉", 4001, true);
        activity.name.setText("王五");
        activity.phone.setText("13912345678");
        String title = "噪音" + System.nanoTime();
        activity.title.setText(title);
        activity.content.setText("夜间施工。");
        submit();
        waitUntil("the number and code", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String list = messagesOf(1);
        assertTrue(list.contains("\"title\":\"" + title + "\",\"className\":\"投诉\""));
    }
}
