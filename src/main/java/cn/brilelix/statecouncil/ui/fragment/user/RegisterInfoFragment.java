/*
 * Runs the first registration step: it collects a user ID, phone, SMS code, user name and
 * password, optionally pre-filled from a third-party login. The get-code button validates the
 * phone and name, then requests an SMS in the background. handleCode shows the result on the UI
 * thread and starts a countdown that disables the button until it ends. The next button validates
 * every field and hands the values, together with platform and openId, to
 * RegisterSecurityFragment.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.CheckValidity;
import cn.brilelix.statecouncil.util.TimerHelper;

import com.brilelix.sun.appconfigure.Constants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 注册步骤1
 * 输入手机号
 * 验证码检测
 * 获取验证码
 */
@EFragment(R.layout.fragment_register_info)
public class RegisterInfoFragment extends BaseFragment implements TimerHelper.TimerListener {
    public static final String TAG = RegisterInfoFragment.class.getName();
    @ViewById
    EditText userId;
    @ViewById
    EditText phone;
    @ViewById
    EditText pwd;
    @ViewById
    LinearLayout codeLy;
    @ViewById
    EditText code;
    @ViewById
    EditText userName;
    @ViewById
    Button checkCode;
    @FragmentArg
    String openId;
    @FragmentArg
    String platform;
    @FragmentArg
    String platNickName;
    /**
     * Created in setViews and reports ticks to onRunningTimer through this fragment.
     */
    private TimerHelper mTimerHelper;

    @AfterViews
    void setViews() {
        mTimerHelper = new TimerHelper();
        mTimerHelper.addTimerListener(this);
        // Only a non-empty platform nickname overwrites the name field.
        if (!TextUtils.isEmpty(platNickName)) {
            userName.setText(platNickName);
        }


    }


    @Click(R.id.next)
    void next(View v) {
        if (checkRegisterInfo()) {
            RegisterSecurityFragment fragment = new RegisterSecurityFragment_();
            Bundle bundle = new Bundle();
            // Field values are trimmed; platform and openId are passed unchanged and may be null
            // when the fragment had no such arguments.
            bundle.putString("userId", userId.getText().toString().trim());
            bundle.putString("phone", phone.getText().toString().trim());
            bundle.putString("code", code.getText().toString().trim());
            bundle.putString("userName", userName.getText().toString().trim());
            bundle.putString("pwd", pwd.getText().toString().trim());
            bundle.putString("platform", platform);
            bundle.putString("openId", openId);
            fragment.setArguments(bundle);
            showFragmentCanBackStack(R.id.container, getActivity(), fragment, RegisterSecurityFragment.TAG);
        }
    }

    // 注册信息检测
    private boolean checkRegisterInfo() {
        // The checks run in order and report only the first failure, e.g. an empty user ID with a
        // bad phone shows only uid_not_null.
        boolean isOk = false;
        if (TextUtils.isEmpty(userId.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.uid_not_null);
        } else if (!CheckValidity.isMobile(phone.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.phone_format_wrong);
        } else if (!CheckValidity.isCode(code.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.code_not_null);
        } else if (TextUtils.isEmpty(userName.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.username_not_null);
        } else if (TextUtils.isEmpty(pwd.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.pwd_not_null);
        } else {
            isOk = true;
        }
        return isOk;
    }

    @Click(R.id.checkCode)
    void checkCode(View v) {
        // Requesting a code needs only a valid phone and a user name; the user ID and password are
        // not checked here.
        if (!CheckValidity.isMobile(phone.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.phone_format_wrong);
        } else if (TextUtils.isEmpty(userName.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.username_not_null);
        } else {
            // The progress dialog is dismissed in handleCode, whatever the result.
            showProgressDialog(getActivity(), R.string.please_wait, R.string.get_code);
            startSendMsg();
        }
    }

    @Background
    void startSendMsg() {
        // The request carries the site ID, the phone, and the user name under the key "mname".
        Map<String, Object> map = new HashMap<>();
        map.put("siteId", Constants.siteId);
        map.put("phone", phone.getText().toString().trim());
        map.put("mname", userName.getText().toString().trim());
        String res = NetHelper.sendMessage(map);
        // handleCode is a UI-thread method, so it can update views with the network result.
        handleCode(res);
    }

    @UiThread
    void handleCode(String res) {
        // The dialog is dismissed before the isDestroy check, so it is closed even when the
        // fragment is gone.
        dismissProgressDialog(getActivity());
        if (isDestroy) return;
        // The button is disabled only on "ok"; after any other reply it stays clickable for a
        // retry.
        checkCode.setClickable(!"ok".equals(res));
        if ("ok".equals(res)) {
            // Starts the countdown reported to onRunningTimer, which re-enables the button when
            // the count reaches 0.
            mTimerHelper.start(300);
            showToastInUI(getActivity(), R.string.send_smg_success);
        } else if ("error".equals(res) || "empty".equals(res)) {
            showToastInUI(getActivity(), R.string.send_smg_wrong);
        } else {
            showToastInUI(getActivity(), res);
        }
    }

    @Override
    public void onRunningTimer(final long count) {
        // Once the fragment is detached there is no activity, so the tick is ignored.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Skips the tick when the button field is not bound.
                if (checkCode == null) return;
                checkCode.setText(count + " s");
                // At 0 the countdown label is replaced with the retry text and the button accepts
                // clicks again.
                if (count == 0) {
                    checkCode.setText(getString(R.string.again_get_code));
                    checkCode.setClickable(true);
                }
            }
        });
    }
}
