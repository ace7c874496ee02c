/*
 * Changes the member's phone number in two steps. First, getCode checks the typed number and, on a
 * background thread, calls NetHelper.sendMessage to send a verification code. handleCode then
 * disables the code button and starts a TimerHelper countdown whose ticks arrive in
 * onRunningTimer. Second, submit checks the number format, that the number differs from userPhone,
 * and the code format. subData then sends memberId, phone and smsCode to the member-save endpoint.
 * handleData, on the UI thread, stores the returned user through UserServer on a nonzero status
 * and leaves the screen.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.CheckValidity;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.TimerHelper;

import com.brilelix.sun.appconfigure.Constants;
import com.google.gson.Gson;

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

@EFragment(R.layout.fragment_userinfo_phone)
public class UserInfoPhoneFragment extends BaseFragment implements TimerHelper.TimerListener {

    public static final String TAG = UserInfoPhoneFragment.class.getName();

    @ViewById
    Button getCode;
    @ViewById
    EditText phone;
    @ViewById
    EditText code;
    @FragmentArg
    String userPhone;
    @FragmentArg
    String name;
    @FragmentArg
    int id;
    /**
     * Drives the resend countdown. It is created in setViews with this fragment as its listener
     * and started by handleCode after a successful send.
     */
    private TimerHelper mTimerHelper;
    private UserServer userServer;

    @AfterViews
    void setViews() {
        mTimerHelper = new TimerHelper();
        mTimerHelper.addTimerListener(this);

        userServer = new UserServer();
    }

    @Click(R.id.submit)
    void submit(View v) {
        checkPhoneAndCode();
    }

    /**
     * Checks stop at the first failure: number format, then a trimmed number different from
     * userPhone, then code format. A valid but unchanged number is therefore refused before the
     * code is examined.
     */
    private void checkPhoneAndCode() {
        if (!CheckValidity.isMobile(phone.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.phone_format_wrong);
        } else if (userPhone.equals(phone.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.phone_same);
        } else if (!CheckValidity.isCode(code.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.code_wrong);
        } else {
            showProgressDialog(getActivity(), R.string.please_wait, R.string.submiting);
            subData();
        }
    }

    @Click
    void getCode(View v) {
        // The code is sent to the typed (new) number.
        if (!CheckValidity.isMobile(phone.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.phone_format_wrong);
        } else {
            startSendMsg();
        }
    }

    @Background
    void startSendMsg() {
        // Besides the typed number, the request carries the site id and the member name and id
        // from the arguments.
        Map<String, Object> map = new HashMap<>();
        map.put("siteId", Constants.siteId);
        map.put("phone", phone.getText().toString().trim());
        map.put("mname", name);
        map.put("memberId", id);

        String res = NetHelper.sendMessage(map);

        handleCode(res);
    }

    @UiThread
    void handleCode(String res) {
        dismissProgressDialog(getActivity());

        if (isDestroy) {
            return;
        }

        // The button is disabled only after an 'ok' reply. On any other result it stays clickable
        // so the user can try again at once.
        getCode.setClickable(!"ok".equals(res));

        if ("ok".equals(res)) {
            // Starts the countdown at 300. onRunningTimer shows each remaining count and
            // re-enables the button when the count reaches 0.
            mTimerHelper.start(300);

            showToastInUI(getActivity(), R.string.send_smg_success);
        } else if ("error".equals(res) || "empty".equals(res)) {
            showToastInUI(getActivity(), R.string.send_smg_wrong);
        } else {
            // Any reply other than 'ok', 'error' or 'empty' is shown to the user verbatim as the
            // toast text.
            showToastInUI(getActivity(), res);
        }
    }

    @Background
    void subData() {
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", id);
        map.put("phone", phone.getText().toString().trim());
        map.put("smsCode", code.getText().toString().trim());

        // Same endpoint as the name change, but it carries phone and smsCode instead of a name. An
        // empty reply is reported here because handleData is not called.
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
            // A nonzero status means success, since optInt gives 0 for a missing status. The
            // returned user, when Gson yields one, gets its head image path cleared and is stored
            // before the screen closes.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                String userInfo = jsonObject.optString("data");
                if (userInfo != null) {
                    User user = new Gson().fromJson(userInfo, User.class);
                    if (user != null) {
                        user.setHeadImgPath(null);
                        userServer.addUserToRealm(user);
                    }
                }

                showToastInUI(getActivity(), R.string.modify_success);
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

    @Override
    public void onRunningTimer(final long count) {
        // Timer ticks are moved onto the UI thread. getActivity and getCode are null-checked
        // because the countdown can still be running after the fragment detaches or after its view
        // is torn down, which nulls getCode.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getCode != null) {
                        getCode.setText(count + " s");
                        // At 0 the count text is replaced by the retry label and the button
                        // becomes clickable again, reversing what handleCode did.
                        if (count == 0) {
                            getCode.setText(getString(R.string.again_get_code));
                            getCode.setClickable(true);
                        }
                    }
                }
            });
        }
    }
}
