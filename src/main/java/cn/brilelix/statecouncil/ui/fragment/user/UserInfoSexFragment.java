/*
 * Lets the user pick male or female. setViews checks the radio button matching the sex argument,
 * and later choices are tracked in _sex while sex keeps the starting value. submit goes straight
 * back when the choice is unchanged. Otherwise subData sends memberId and _sex to the member-save
 * endpoint in the background. handleData, on the UI thread, then updates the local user through
 * UserServer, tells an optional SexChangeListener and goes back.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_userinfo_sex)
public class UserInfoSexFragment extends BaseFragment {

    public static final String TAG = UserInfoSexFragment.class.getName();

    @ViewById
    RadioGroup sexRg;
    @ViewById
    RadioButton male;
    @ViewById
    RadioButton female;

    /**
     * Starting value from the caller: 1 checks male and 0 checks female. Any other value leaves
     * both buttons unchecked.
     */
    @FragmentArg
    int sex;
    @FragmentArg
    int id;

    /**
     * Working choice, which starts equal to sex. Comparing the two tells checkName whether
     * anything changed.
     */
    private int _sex;
    private UserServer userServer;

    private SexChangeListener mSexChangeListener;

    public void setmSexChangeListener(SexChangeListener sexChangeListener) {
        this.mSexChangeListener = sexChangeListener;
    }

    @AfterViews
    void setViews() {
        userServer = new UserServer();

        _sex = sex;

        male.setChecked(sex == 1);
        female.setChecked(sex == 0);

        sexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than male maps to 0, including -1 when the group is
                // cleared.
                if (checkedId == R.id.male) {
                    _sex = 1;
                } else {
                    _sex = 0;
                }
            }
        });
    }

    @Click(R.id.blank)
    void blank(View v) {
        getActivity().onBackPressed();
    }

    @Click(R.id.submit)
    void submit(View v) {
        checkName();
    }

    private void checkName() {
        // For example, starting at 1, tapping female and then male again leaves _sex at 1, so no
        // request is sent and the screen just closes.
        if (_sex == sex) {
            getActivity().onBackPressed();
        } else {
            showProgressDialog(getActivity(), R.string.please_wait, R.string.submiting);
            subData();
        }
    }

    @Background
    void subData() {
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", id);
        map.put("sex", _sex);

        String servData = NetHelper.postByFieldMap("https://www.gov-portal.example/mobile/saveMember", App.mRetrofit, map);
        if (TextUtils.isEmpty(servData)) {
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(), R.string.server_error);
        } else {
            handleData(servData);
        }
    }

    @UiThread
    void handleData(String servData) {
        dismissProgressDialog(getActivity());
        if (isDestroy) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", id);

                // The local user is updated only after the server accepts the change, so a
                // rejected request leaves the stored value as it was.
                userServer.updateUser("setSex", _sex, int.class, map);

                showToastInUI(getActivity(), R.string.modify_success);

                // The listener is optional and is told the new value before the screen closes.
                if (mSexChangeListener != null) {
                    mSexChangeListener.onSexChangeListener(_sex);
                }

                getActivity().onBackPressed();
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        userServer.closeRealm();
        super.onDestroy();
    }

    /**
     * Callback for hosts that need the saved value. Register it with setmSexChangeListener before
     * submit.
     */
    interface SexChangeListener {
        void onSexChangeListener(int sex);
    }
}
