package cn.brilelix.statecouncil.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.util.Prefs_;
import cn.sharesdk.framework.PlatformDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AccountTestCase {

    /** Logs in on a new login screen and returns it once the answer is in. */
    static LoginActivity_ logIn(String account, String password) throws Exception {
        final LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        View form = login.findViewById(android.R.id.content);
        type(form, R.id.account, account);
        type(form, R.id.password, password);
        ShadowToast.reset();
        click(form, R.id.login);
        waitUntil("the login answer", () -> toast() != null);
        return login;
    }

    @Test
    public void logInStoresTheMemberAndKeepsTheCookie() throws Exception {
        LoginActivity_ login = logIn("demo", "123456");
        assertTrue(login.isFinishing());
        assertEquals("演示用户", stored().getName());
        assertTrue(new Prefs_(login).cookies().get().startsWith("SID="));
    }

    @Test
    public void anEmptyFieldIsRefusedAndAWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity_ login = logIn("demo", " ");
        assertEquals(login.getString(R.string.input_not_null), toast());
        login = logIn("demo", "wrong");
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(stored());
    }

    @Test
    public void thirdPartyLogInRegistersAnUnboundAccountAndStoresABoundOne() throws Exception {
        String openId = PlatformDb.signInUserId;
        PlatformDb.signInUserId = "qq-" + System.nanoTime();
        try {
            final LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
            click(login.findViewById(android.R.id.content), R.id.qq);
            waitUntil("the register screen", () -> shadowOf(login).peekNextStartedActivity() != null);
            RegisterActivity_ register = next(login);
            assertTrue(login.isFinishing());
            Intent intent = register.getIntent();
            assertEquals("QQ", intent.getStringExtra("platform"));
            assertEquals(PlatformDb.signInUserId, intent.getStringExtra("openId"));
            assertEquals(PlatformDb.signInUserName, ((TextView) top(register).findViewById(R.id.userName)).getText().toString());

            User bound = register("QQ", PlatformDb.signInUserId);
            final LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class).setup().get();
            click(again.findViewById(android.R.id.content), R.id.qq);
            waitUntil("the login", () -> again.isFinishing());
            assertEquals(bound.getUid(), stored().getUid());
            assertEquals(PlatformDb.signInUserIcon, stored().getHeadImgPath());
        } finally {
            PlatformDb.signInUserId = openId;
        }
    }
}
