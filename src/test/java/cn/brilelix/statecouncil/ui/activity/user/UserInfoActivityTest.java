package cn.brilelix.statecouncil.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserInfoActivityTest extends AccountTestCase {
    private UserInfoActivity_ activity;
    private User user;

    /** A new member, stored as after logging in, on the user information screen. */
    private View open() throws Exception {
        user = register(null, null);
        new UserServer().addUserToRealm(user);
        activity = Robolectric.buildActivity(UserInfoActivity_.class).setup().get();
        return top(activity);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void changeNameAndSexAndTheStoredMemberFollows() throws Exception {
        View info = open();
        assertEquals(user.getUid(), text(info, R.id.userId));
        click(info, R.id.nameRy);
        type(top(activity), R.id.userName, "改名后");
        shadowOf(activity).clickMenuItem(R.id.save);
        waitUntil("the new name", () -> "改名后".equals(stored().getName()));
        assertEquals("改名后", text(info, R.id.name));

        click(info, R.id.sexRy);
        View sex = activity.getSupportFragmentManager().findFragmentById(R.id.sexContainer).getView();
        click(sex, R.id.female);
        click(sex, R.id.submit);
        waitUntil("the new sex", () -> stored().getSex() == 0);
        assertEquals(activity.getString(R.string.female), text(info, R.id.sex));
    }

    @Test
    public void changePhoneWithTheCodeSentToTheNewNumber() throws Exception {
        click(open(), R.id.phoneRy);
        View phone = top(activity);
        type(phone, R.id.phone, user.getPhone());
        type(phone, R.id.code, "123456");
        click(phone, R.id.submit);
        assertEquals(activity.getString(R.string.phone_same), toast());
        String newPhone = newPhone();
        type(phone, R.id.phone, newPhone);
        click(phone, R.id.getCode);
        waitForToast(activity.getString(R.string.send_smg_success));
        type(phone, R.id.code, server.lastSmsCode(newPhone));
        click(phone, R.id.submit);
        waitUntil("the new phone", () -> newPhone.equals(stored().getPhone()));
    }

    @Test
    public void changePasswordThenLogOut() throws Exception {
        View info = open();
        click(info, R.id.pwdRy);
        View pwd = top(activity);
        type(pwd, R.id.oldPwd, PASSWORD);
        type(pwd, R.id.newPwd, PASSWORD);
        type(pwd, R.id.newPwd2, PASSWORD);
        click(pwd, R.id.submit);
        assertEquals(activity.getString(R.string.pwd_same_as_old), toast());
        type(pwd, R.id.newPwd, "changed-1");
        click(pwd, R.id.submit);
        assertEquals(activity.getString(R.string.pwd_not_same), toast());
        type(pwd, R.id.newPwd2, "changed-1");
        click(pwd, R.id.submit);
        waitForToast(activity.getString(R.string.modify_success));

        click(info, R.id.logout);
        waitUntil("logged out", () -> activity.isFinishing());
        assertNull(stored());
        assertTrue(LoginActivityTest.logIn(user.getUid(), "changed-1").isFinishing());
    }
}
