/*
 * Changes the member's password. submit runs checkPWd, which validates the three fields. subData
 * then sends memberId and the old and new passwords through NetHelper.postByFieldMap on a
 * background thread. handleData runs on the UI thread, closes the progress dialog, and on a
 * nonzero status shows a success toast and goes back; no local user record is updated.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_userinfo_pwd)
public class UserInfoPwdFragment extends BaseFragment {

    public static final String TAG = UserInfoPwdFragment.class.getName();

    @ViewById
    EditText oldPwd;
    @ViewById
    EditText newPwd;
    @ViewById
    EditText newPwd2;

    @FragmentArg
    int id;

    @Click(R.id.submit)
    void submit(View v) {
        checkPWd();
    }

    /**
     * Checks stop at the first failure: an empty old or new password, then a confirmation that
     * differs, then a new password equal to the old one. All comparisons use trimmed text. For
     * example, old 'abc' with new and confirm both 'abc ' reaches the third check and is refused.
     */
    private void checkPWd() {
        String oldPassword = oldPwd.getText().toString().trim();
        String newPassword = newPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            showToastInUI(getActivity(), R.string.pwd_not_null);
        } else if (!newPassword.equals(newPwd2.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.pwd_not_same);
        } else if(newPassword.equals(oldPassword)){
            showToastInUI(getActivity(), R.string.pwd_same_as_old);
        }else{
            showProgressDialog(getActivity(), R.string.please_wait, R.string.submiting);
            subData();
        }
    }

    @Background
    void subData() {
        // The fields are re-read and trimmed the same way as in checkPWd, so leading or trailing
        // spaces are never sent.
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", id);
        map.put("oldPw", oldPwd.getText().toString().trim());
        map.put("newPw", newPwd.getText().toString().trim());

        String servData = NetHelper.postByFieldMap("https://www.gov-portal.example/mobile/updatePassword", App.mRetrofit, map);
        // A null or empty reply is reported here, because handleData, which would close the
        // dialog, is not called.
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
            // Any status other than 0 counts as success. A missing status reads as 0 through
            // optInt and shows desc instead.
            if (!"0".equals("" + jsonObject.optInt("status"))) {

                showToastInUI(getActivity(), R.string.modify_success);
                getActivity().onBackPressed();
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

}
