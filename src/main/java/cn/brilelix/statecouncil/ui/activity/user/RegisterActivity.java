/*
 * Hosts the registration fragment and forwards it three extras: platform name, openId and
 * nickname. It is opened without extras from the login screen's register button, and with them
 * after a platform login the server does not recognise. The fragment receives these values as
 * arguments under LoginActivity's shared key constants.
 */
package cn.brilelix.statecouncil.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.user.RegisterInfoFragment;
import cn.brilelix.statecouncil.ui.fragment.user.RegisterInfoFragment_;
import cn.brilelix.statecouncil.util.Loger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_container)
public class RegisterActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView title;
    @Extra
    String platform, openId, platNickName;

    @AfterViews
    void setViews() {
        setToolBar(toolbar);
        title.setText(R.string.register_account);
        RegisterInfoFragment fragment = new RegisterInfoFragment_();
        Bundle bundle = new Bundle();
        // The same constants serve as argument keys, so the sender and the fragment use one set of
        // key strings.
        bundle.putString(LoginActivity.PLATFORM, platform);
        bundle.putString(LoginActivity.OPENID, openId);
        bundle.putString(LoginActivity.PLATNICKNAME, platNickName);
        Loger.d(bundle);
        fragment.setArguments(bundle);
        showFragment(R.id.container, fragment, RegisterInfoFragment.TAG);
    }
}
