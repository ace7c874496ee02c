package cn.brilelix.statecouncil.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.ui.fragment.user.FindPsdPwdFragment;
import cn.brilelix.statecouncil.ui.fragment.user.FindPsdWayFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FindPsdActivityTest extends AccountTestCase {
    private FindPsdActivity_ activity;

    /** Finds the member by account and returns the way step. */
    private View way(String uid) throws Exception {
        activity = Robolectric.buildActivity(FindPsdActivity_.class).setup().get();
        type(top(activity), R.id.uid, uid);
        click(top(activity), R.id.next);
        waitUntil("the way step", () -> activity.getSupportFragmentManager().findFragmentByTag(FindPsdWayFragment.TAG) != null);
        return top(activity);
    }

    /** Sets a new password on the last step; the screen closes once it is saved. */
    private void newPassword(String password) throws Exception {
        waitUntil("the new password step", () -> activity.getSupportFragmentManager().findFragmentByTag(FindPsdPwdFragment.TAG) != null);
        View pwd = top(activity);
        type(pwd, R.id.newPwd, password);
        type(pwd, R.id.newPwd2, password + "x");
        click(pwd, R.id.submit);
        assertEquals(activity.getString(R.string.pwd_not_same), toast());
        type(pwd, R.id.newPwd2, password);
        click(pwd, R.id.submit);
        waitUntil("saved", () -> activity.isFinishing());
    }

    @Test
    public void byPhoneCodeThenTheNewPasswordLogsIn() throws Exception {
        User user = register(null, null);
        click(way(user.getUid()), R.id.next);
        View phone = top(activity);
        assertEquals(user.getPhone(), ((TextView) phone.findViewById(R.id.phone)).getText().toString());
        click(phone, R.id.getCode);
        waitForToast(activity.getString(R.string.send_smg_success));
        type(phone, R.id.code, server.lastSmsCode(user.getPhone()));
        click(phone, R.id.next);
        newPassword("by-phone-1");
        assertTrue(LoginActivityTest.logIn(user.getUid(), "by-phone-1").isFinishing());
        assertFalse("the SMS code went over plain HTTP", server.heardInClear("/mobile/checkPhoneCode"));
    }

    @Test
    public void byTheSecurityQuestionAWrongAnswerIsRefused() throws Exception {
        User user = register(null, null);
        View way = way(user.getUid());
        click(way, R.id.question);
        click(way, R.id.next);
        View question = top(activity);
        assertEquals("我的出生地是？", ((TextView) question.findViewById(R.id.question)).getText().toString());
        type(question, R.id.answer, "北京");
        click(question, R.id.next);
        waitForToast("密保答案错误");
        type(question, R.id.answer, ANSWER);
        click(question, R.id.next);
        newPassword("by-question-1");
        assertTrue(LoginActivityTest.logIn(user.getUid(), "by-question-1").isFinishing());
        assertFalse("the answer or the new password went over plain HTTP",
                server.heardInClear("/mobile/checkQuestion") || server.heardInClear("/mobile/savePassword"));
    }

    @Test
    public void anUnknownAccountShowsTheServersMessageAndNoNetworkClosesTheWaitDialog() throws Exception {
        activity = Robolectric.buildActivity(FindPsdActivity_.class).setup().get();
        type(top(activity), R.id.uid, "nobody-here");
        click(top(activity), R.id.next);
        waitForToast("用户不存在");
        offline();
        click(top(activity), R.id.next);
        waitForToast(activity.getString(R.string.server_error));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
