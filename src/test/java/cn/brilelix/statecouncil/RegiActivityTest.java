package cn.brilelix.statecouncil;

import static org.junit.Assert.assertFalse;

import android.view.View;

import cn.brilelix.statecouncil.ui.activity.user.AccountTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegiActivityTest extends AccountTestCase {
    @Test
    public void theOlderRegisterSendsThePasswordAndAnswerOverHttps() throws Exception {
        RegiActivity_ regi = Robolectric.buildActivity(RegiActivity_.class).setup().get();
        View form = regi.findViewById(android.R.id.content);
        String phone = newPhone();
        type(form, R.id.regi_userid, "u" + phone);
        type(form, R.id.regi_nickname, "older register");
        type(form, R.id.regi_pwd, PASSWORD);
        type(form, R.id.regi_phone, phone);
        click(form, R.id.regi_button_next);
        type(form, R.id.regi_question, "我的出生地是？");
        type(form, R.id.regi_answer, ANSWER);
        click(form, R.id.regi_submit);
        // The screen sends the fixed code "0000" (its code row is hidden), which the server refuses.
        waitForToast("验证码错误或已过期");
        assertFalse(server.heardInClear("/mobile/register"));
    }
}
