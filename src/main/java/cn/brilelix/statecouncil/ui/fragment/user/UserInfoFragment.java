/*
 * Shows the signed-in member's id, name, sex and phone read from local storage, and opens an
 * editor fragment for each row. setViews creates the storage helper and fills the rows; each time
 * the screen is shown again it reloads and refills them. The sex editor reports back through
 * SexChangeListener, which changes only the label. Logout posts a request off the main thread, and
 * a parsed reply is handled on the main thread, where it may delete the stored member and finish
 * the activity.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.Loger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_userinfo)
public class UserInfoFragment extends BaseFragment implements UserInfoSexFragment.SexChangeListener {
    public final static String TAG = UserInfoFragment.class.getName();
    @ViewById
    TextView name;
    @ViewById
    TextView sex;
    @ViewById
    TextView phone;
    @ViewById
    FrameLayout container;
    @ViewById
    TextView userId;
    /**
     * Last copy loaded by showUser; each reload replaces it, and the click handlers send its
     * values to the editors.
     */
    private User user;
    /**
     * Created in setViews and closed in onDestroy, so it is reachable only between those two
     * points.
     */
    private UserServer userServer;

    @AfterViews
    void setViews() {
        userServer = new UserServer();
        showUser();
    }

    /**
     * Reads the stored user and fills the rows; the click handlers below read it, so they assume it
     * is not null.
     */
    private void showUser() {
        user = userServer.queryUserFromRealm();
        userId.setText(user.getUid());
        name.setText(user.getName());
        // Only 1 maps to male; any other value, e.g. 0 or 2, shows female.
        sex.setText(1 == user.getSex() ? getText(R.string.male) : getText(R.string.female));
        phone.setText(user.getPhone());
    }

    @Click(R.id.sexRy)
    void sexRy() {
        // The generated subclass is used so its injection runs; this screen registers as the
        // listener, and the editor is placed in the sex container while the other editors use the
        // shared container.
        UserInfoSexFragment fragment = new UserInfoSexFragment_();
        Bundle args = new Bundle();
        args.putInt("sex", user.getSex());
        args.putInt("id", user.getId());
        fragment.setArguments(args);
        fragment.setmSexChangeListener(this);
        showFragmentCanBackStack(R.id.sexContainer, getActivity(), fragment, UserInfoSexFragment.TAG);
    }

    @Click(R.id.nameRy)
    void nameRy() {
        UserInfoNameFragment fragment = new UserInfoNameFragment_();
        Bundle args = new Bundle();
        // The name editor receives the current name and the member id.
        args.putString("name", user.getName());
        args.putInt("id", user.getId());
        fragment.setArguments(args);
        showFragmentCanBackStack(R.id.container, getActivity(), fragment, UserInfoNameFragment.TAG);
    }

    @Click(R.id.phoneRy)
    void phoneRy() {
        UserInfoPhoneFragment fragment = new UserInfoPhoneFragment_();
        Bundle args = new Bundle();
        args.putInt("id", user.getId());
        // The phone editor gets the phone under the key userPhone, plus the id and name.
        args.putString("userPhone", user.getPhone());
        args.putString("name", user.getName());
        fragment.setArguments(args);
        showFragmentCanBackStack(R.id.container, getActivity(), fragment, UserInfoPhoneFragment.TAG);
    }

    @Click(R.id.pwdRy)
    void pwdRy() {
        UserInfoPwdFragment fragment = new UserInfoPwdFragment_();
        Bundle args = new Bundle();
        // The password editor receives only the member id.
        args.putInt("id", user.getId());
        fragment.setArguments(args);
        showFragmentCanBackStack(R.id.container, getActivity(), fragment, UserInfoPwdFragment.TAG);
    }

    @Click(R.id.logout)
    void logout() {
        // The dialog is shown before the background call, and both logoff outcomes close it.
        showProgressDialog(getActivity(), R.string.please_wait, R.string.logoffing);
        logoff();
    }

    @Background
    void logoff() {
        String servData = NetHelper.getNoField("https://www.gov-portal.example/mobile/logout", App.mRetrofit);
        // An empty response shows a server error toast.
        if (TextUtils.isEmpty(servData)) {
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(), R.string.server_error);
        } else {
            handleData(servData);
        }
    }

    @UiThread
    void handleData(String servData) {
        // Closed before the isDestroy check so it never outlives the fragment.
        dismissProgressDialog(getActivity());
        if (!isDestroy) {
            try {
                JSONObject jsonObject = new JSONObject(servData);
                // A missing or non-numeric status reads as 0 through optInt.
                boolean isSuc = "0".equals(jsonObject.optInt("status") + "");
                if (!isSuc) {
                    userServer.deleUserFromRealm();
                    getActivity().finish();
                } else {
                    String desc = jsonObject.optString("desc");
                    showToastInUI(getActivity(), desc);
                }
            } catch (JSONException e) {
                // A parse failure only logs; no toast appears, and the dialog is already closed.
                Loger.e("json parse error-->>" + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        // The storage helper is closed before the superclass teardown runs.
        userServer.closeRealm();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again when an editor closes: the rows show the member it stored.
        if (!hidden)
            showUser();
    }

    @Override
    public void onSexChangeListener(int newSex) {
        // Only the label changes; the held user keeps its old sex until showUser reloads it when
        // this screen is shown again.
        sex.setText(1 == newSex ? getText(R.string.male) : getText(R.string.female));
    }
}
