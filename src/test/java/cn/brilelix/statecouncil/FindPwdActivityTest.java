package cn.brilelix.statecouncil;

import static org.junit.Assert.assertFalse;

import android.view.View;

import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.ui.activity.user.AccountTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FindPwdActivityTest extends AccountTestCase {
    @Test
    public void theOlderFindPasswordSendsTheAnswerAndNewPasswordOverHttps() throws Exception {
        User user = register(null, null);
        FindPwdActivity_ find = Robolectric.buildActivity(FindPwdActivity_.class).setup().get();
        View form = find.findViewById(android.R.id.content);
        type(form, R.id.find_pwd_name, user.getUid());
        click(form, R.id.find_pwd_name_next);
        waitUntil("the question", () -> form.findViewById(R.id.find_pwd_question_ly).isShown());
        type(form, R.id.find_pwd_answer, ANSWER);
        click(form, R.id.find_pwd_question_next);
        waitUntil("the new password form", () -> form.findViewById(R.id.find_pwd_password_ly).isShown());
        type(form, R.id.find_pwd_new_pwd, "changed-1");
        type(form, R.id.find_pwd_new_pwd2, "changed-1");
        click(form, R.id.find_pwd_submit);
        waitForToast("更改密码成功");
        assertFalse(server.heardInClear("/mobile/checkQuestion"));
        assertFalse(server.heardInClear("/mobile/savePassword"));
    }
}
