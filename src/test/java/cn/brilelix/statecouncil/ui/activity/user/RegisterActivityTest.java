package cn.brilelix.statecouncil.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.util.Prefs_;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends AccountTestCase {
    private RegisterActivity_ activity;
    private View info;

    /** A register screen with its first step filled in but the code. */
    private String fillInfo(String userName) {
        activity = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        info = top(activity);
        String phone = newPhone();
        type(info, R.id.userId, "r" + phone);
        type(info, R.id.phone, phone);
        type(info, R.id.userName, userName);
        type(info, R.id.pwd, "secret-1");
        return phone;
    }

    @Test
    public void registerWithTheSmsCodeAndTheSecurityQuestion() throws Exception {
        new Prefs_(org.robolectric.RuntimeEnvironment.getApplication()).edit().bdChannelId().put("channel-7").apply();
        String phone = fillInfo("新用户");
        final TextView getCode = (TextView) info.findViewById(R.id.checkCode);
        click(info, R.id.checkCode);
        waitForToast(activity.getString(R.string.send_smg_success));
        assertFalse(getCode.isClickable());
        waitUntil("the countdown", () -> getCode.getText().toString().matches("29\\d s"));
        type(info, R.id.code, server.lastSmsCode(phone));
        click(info, R.id.next);

        View security = top(activity);
        type(security, R.id.question, "我的小学？");
        type(security, R.id.answer, "实验小学");
        click(security, R.id.submit);
        waitUntil("registered", () -> activity.isFinishing());
        assertEquals(activity.getString(R.string.regitster_success), toast());
        assertEquals("channel-7", server.pushChannel("r" + phone));
        assertTrue(LoginActivityTest.logIn("r" + phone, "secret-1").isFinishing());
    }

    @Test
    public void theFormsAreCheckedAsTheCodeChecksThem() throws Exception {
        String phone = fillInfo("");
        click(info, R.id.checkCode);
        assertEquals(activity.getString(R.string.username_not_null), toast());
        assertNull(server.lastSmsCode(phone));
        type(info, R.id.userName, "新用户");
        type(info, R.id.phone, "1380000");
        click(info, R.id.checkCode);
        assertEquals(activity.getString(R.string.phone_format_wrong), toast());
        type(info, R.id.phone, phone);
        type(info, R.id.code, "12");
        click(info, R.id.next);
        assertEquals(activity.getString(R.string.code_not_null), toast());
        type(info, R.id.code, "123456");
        type(info, R.id.pwd, "");
        click(info, R.id.next);
        assertEquals(activity.getString(R.string.pwd_not_null), toast());

        type(info, R.id.pwd, "secret-1");
        click(info, R.id.next);
        View security = top(activity);
        click(security, R.id.submit);
        assertEquals(activity.getString(R.string.question_not_null), toast());
        type(security, R.id.question, "我的小学？");
        type(security, R.id.answer, "实验小学");
        click(security, R.id.submit);
        waitForToast("验证码错误或已过期");
        assertFalse(activity.isFinishing());
    }
}
