package cn.brilelix.statecouncil;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.ui.activity.user.AccountTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PersonInfoUpdateActivityTest extends AccountTestCase {
    @Test
    public void theOlderChangePasswordSendsThePasswordsOverHttps() throws Exception {
        User user = register(null, null);
        new UserServer().addUserToRealm(user);
        // As the older profile screen opens it for "change password"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoUpdateActivity_.class)
                .putExtra("flag", "3").putExtra("userId", user.getId());
        PersonInfoUpdateActivity_ update = Robolectric.buildActivity(PersonInfoUpdateActivity_.class, intent).setup().get();
        View form = update.findViewById(android.R.id.content);
        type(form, R.id.person_info_update_old_pwd, PASSWORD);
        type(form, R.id.person_info_update_new_pwd, "changed-1");
        type(form, R.id.person_info_update_new_pwd2, "changed-1");
        click(form, R.id.person_info_update_pwd_button_commit);
        waitForToast(update.getString(R.string.modify_success));
        assertFalse(server.heardInClear("/mobile/updatePassword"));
    }
}
