/*
 * Collects a security question and answer as the last registration step and submits them with
 * identity fields received as fragment arguments. Clicking submit validates both inputs, shows a
 * progress dialog and calls subData, which posts the form off the main thread. A non-empty reply
 * goes to handleData on the main thread, which closes the dialog and reacts to the parsed status.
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
import cn.brilelix.statecouncil.util.Prefs_;

import com.brilelix.sun.appconfigure.Constants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_register_security)
public class RegisterSecurityFragment extends BaseFragment {
    public final static String TAG = RegisterSecurityFragment.class.getName();
    @ViewById
    EditText question;
    @ViewById
    EditText answer;
    /**
     * These argument fields are filled by the generated subclass before onCreate; a missing key
     * leaves null, which is then sent in the request as it is.
     */
    @FragmentArg
    String userId;
    @FragmentArg
    String phone;
    @FragmentArg
    String code;
    @FragmentArg
    String userName;
    @FragmentArg
    String pwd;
    @FragmentArg
    String platform;
    @FragmentArg
    String openId;
    /**
     * Created by the generated subclass during onCreate; subData reads the stored channel id from
     * it.
     */
    @Pref
    Prefs_ myPrefs;

    @Click(R.id.submit)
    void submit(View v) {
        if (checkRegisterSecurity()) {
            showProgressDialog(getActivity(), R.string.please_wait, R.string.submiting);
            subData();
        }
    }

    /**
     * Text is trimmed first, so whitespace-only input counts as empty; the question is checked
     * before the answer, so at most one toast shows.
     */
    private boolean checkRegisterSecurity() {
        if (TextUtils.isEmpty(question.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.question_not_null);
            return false;
        }
        if (TextUtils.isEmpty(answer.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.answer_not_null);
            return false;
        }
        return true;
    }

    @Background
    void subData() {
        // Values are read when the request is built, including the current text of both inputs.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("name", userName);
        map.put("password", pwd);
        map.put("phone", phone);
        map.put("smsCode", code);
        map.put("question", question.getText().toString().trim());
        map.put("answer", answer.getText().toString().trim());
        map.put("openType", platform);
        map.put("openId", openId);
        // Stored in the map as a boxed Long; the next two entries carry the saved channel id and a
        // fixed client type.
        long siteId = Constants.siteId;
        map.put("siteId", siteId);
        map.put("bduserid", myPrefs.bdChannelId().get());
        map.put("bdtype", "ANDROID");
        String servData = NetHelper.postByFieldMap("https://www.gov-portal.example/mobile/register", App.mRetrofit, map);
        // An empty or null response shows a server error toast.
        if (TextUtils.isEmpty(servData)) {
            // The dialog is closed here because handleData is not called on this path.
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(), R.string.server_error);
        } else {
            handleData(servData);
        }
    }

    @UiThread
    void handleData(String servData) {
        // Closed before the isDestroy check so the dialog never stays open after the fragment is
        // gone.
        dismissProgressDialog(getActivity());
        if (!isDestroy) {
            try {
                JSONObject jsonObject = new JSONObject(servData);
                // optInt yields 0 when status is absent or not a number, so such a reply takes the
                // same branch as status 0.
                boolean isSuc = "0".equals(jsonObject.optInt("status") + "");
                if (!isSuc) {
                    showToastInUI(getActivity(), R.string.regitster_success);
                    getActivity().finish();
                } else {
                    String desc = jsonObject.optString("desc");
                    showToastInUI(getActivity(), desc);
                }
            } catch (JSONException e) {
                // A reply that is not a JSON object ends here with the failure toast.
                Loger.e("json parse error-->>" + e.getMessage());
                showToastInUI(getActivity(), R.string.regitster_fail);
            }
        }
    }
}
