/*
 * Lets a user set a new password for the member id passed in as an argument, once the
 * security-question step has passed. Tapping submit compares the two trimmed entries. On a match,
 * subData sends memberId and password on a background thread. handleData then reads the JSON
 * status on the UI thread and either finishes the host activity or shows the server's desc text.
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

/**
 * 设置新密码
 */
@EFragment(R.layout.fragment_findpsd_pwd)
public class FindPsdPwdFragment extends BaseFragment {
    public static final String TAG = FindPsdPwdFragment.class.getName();

    /**
     * Member id read from the fragment arguments under the key "_id" and sent as memberId; it
     * stays 0 when the key is absent.
     */
    @FragmentArg
    int _id;
    @ViewById
    EditText newPwd;
    @ViewById
    EditText newPwd2;

    @Click(2131689708)
    void submit(View v) {
        checkPWd();
    }

    private void checkPWd() {
        String newPassword = newPwd.getText().toString().trim();
        String confirmPassword = newPwd2.getText().toString().trim();
        // Both entries are trimmed first, so values that differ only in leading or trailing spaces
        // count as the same.
        if(!newPassword.equals(confirmPassword)){
            showToastInUI(getActivity(), R.string.pwd_not_same);
        }else{
            showProgressDialog(getActivity(), R.string.please_wait, R.string.submiting);
            subData();
        }
    }

    @Background
    void subData() {
        String httpUrl = "https://www.gov-portal.example/mobile/savePassword";
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", _id);
        map.put("password", newPwd.getText().toString().trim());
        final String servData = NetHelper.postByFieldMap(httpUrl, App.mRetrofit, map);
        // TextUtils.isEmpty treats a null reply and an empty one alike; both report a server
        // error, and the dialog is closed here because handleData is not reached.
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
        if (isDestroy) return;
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt gives 0 when status is absent or not numeric, so such replies show desc; any
            // nonzero status, e.g. 1, counts as success and closes the activity.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(getActivity(), R.string.modify_success);
                getActivity().finish();
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }


}
