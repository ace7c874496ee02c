package cn.brilelix.statecouncil;

import static org.junit.Assert.assertFalse;

import android.view.View;

import cn.brilelix.statecouncil.ui.activity.user.AccountTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AccountTestCase {
    @Test
    public void theOlderLogInSendsThePasswordOverHttps() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        View form = login.findViewById(android.R.id.content);
        type(form, R.id.login_account, "demo");
        type(form, R.id.login_pwd, "123456");
        click(form, R.id.login);
        waitForToast(login.getString(R.string.login_success));
        assertFalse(server.heardInClear("/mobile/checkLogin"));
    }

    @Test
    public void theOlderThirdPartyLogInSendsTheAccountOverHttps() throws Exception {
        final LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        click(login.findViewById(android.R.id.content), R.id.login_qq);
        waitUntil("the answer", () -> login.isFinishing());
        assertFalse(server.heardInClear("/mobile/checkPlatform"));
    }
}
