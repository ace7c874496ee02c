package cn.brilelix.statecouncil.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.util.NetHelper;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** Account tests: fresh members registered on the replacement server, and taps on the screens' forms. */
public abstract class AccountTestCase extends PortalTestCase {
    public static final String PASSWORD = "pw-123456";
    public static final String ANSWER = "上海";

    /** A mobile number no member has yet. */
    protected static String newPhone() {
        return "137" + String.format("%08d", System.nanoTime() % 100000000);
    }

    /** Registers a new member through the server's calls (bound to a platform account when given) and returns it. */
    protected static User register(String openType, String openId) throws Exception {
        String phone = newPhone();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        assertEquals("ok", NetHelper.sendMessage(map));
        map.put("uid", "u" + phone);
        map.put("password", PASSWORD);
        map.put("smsCode", server.lastSmsCode(phone));
        map.put("question", "我的出生地是？");
        map.put("answer", ANSWER);
        map.put("openType", openType);
        map.put("openId", openId);
        String res = NetHelper.postByFieldMap("https://www.gov-portal.example/mobile/register", App.mRetrofit, map);
        return new Gson().fromJson(new JSONObject(res).getString("data"), User.class);
    }

    /** The stored member, or null. */
    protected static User stored() {
        return new UserServer().queryUserFromRealm();
    }

    /** The view of the fragment shown last in the screen's container. */
    protected static View top(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast showing the text. */
    protected static void waitForToast(final String text) throws Exception {
        waitUntil("the toast " + text, () -> text.equals(toast()));
    }
}
