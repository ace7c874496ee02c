package cn.brilelix.statecouncil;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.ui.activity.user.AccountTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonInfoActivityTest extends AccountTestCase {
    @Test
    public void theOlderProfileSendsASexChangeOverHttps() throws Exception {
        new UserServer().addUserToRealm(register(null, null));
        PersonInfoActivity_ info = Robolectric.buildActivity(PersonInfoActivity_.class).setup().get();
        click(info.findViewById(android.R.id.content), R.id.person_info_sex_lay);
        View popup = shadowOf(info.getApplication()).getLatestPopupWindow().getContentView();
        click(popup, R.id.popup_sex_select_female);
        click(popup, R.id.popup_sex_select_submit);
        waitForToast(info.getString(R.string.modify_success));
        assertFalse(server.heardInClear("/mobile/saveMember"));
    }
}
