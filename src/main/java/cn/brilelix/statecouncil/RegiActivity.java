/*
 * Registers a new account in two steps on one screen. lyInfoSet collects user id, nickname,
 * password and phone, and lySecretQuestion collects a security question and answer.
 * isShowSecretQuestion records which panel is shown, so Back returns from step two to step one.
 * next() validates step one and switches panels; submit() validates step two and calls submitInfo
 * in the background, whose raw response or null goes to handleRes on the UI thread. On status "1"
 * it opens the login screen with the chosen user id and finishes; the SMS code request and MyTask
 * countdown work the same way, and onDestroy shuts down mTimer.
 */
package cn.brilelix.statecouncil;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.util.CheckValidity;
import cn.brilelix.statecouncil.utils.PrefUtil;
import cn.brilelix.statecouncil.net.RetrofitUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 注册
 * 第一步：输入用户名、昵称、密码、手机号、验证码
 * 第二部：输入安全问题和答案
 */
@EActivity(R.layout.activity_register)
public class RegiActivity extends BaseThemeActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.regi_title)
    TextView tvTitle;
    @ViewById(R.id.regi_nickname)
    EditText etNickName;
    @ViewById(R.id.regi_pwd)
    EditText etPwd;
    @ViewById(R.id.regi_check_code)
    EditText etCheckCode;
    @ViewById(R.id.regi_phone)
    EditText etPhone;
    @ViewById(R.id.regi_userid)
    EditText etUserId;
    @ViewById(R.id.regi_question)
    EditText etQuestion;
    @ViewById(R.id.regi_answer)
    EditText etAnswer;
    @ViewById(R.id.regi_info_set)
    LinearLayout lyInfoSet;
    @ViewById(R.id.regi_secret_question)
    LinearLayout lySecretQuestion;

    @ViewById(R.id.regi_check_code_rl)
    RelativeLayout rlRegiCheckCode;//验证码

    @ViewById(R.id.regi_check_code_rl_line)
    TextView tvRegiCheckCodeLine;


    @ViewById(R.id.regi_check_code_get)
    Button btnGetCode;

    /**
     * When set, the nickname comes from platNickName and is locked, and platform and openId are
     * sent with the registration; otherwise both go as null.
     */
    @Extra
    String platform;
    @Extra
    String openId;
    @Extra
    String platNickName;
    /**
     * These are filled by next() and submit() from the inputs and read later by submitInfo on the
     * background thread.
     */
    private String userId;
    private String nickname;
    private String pwd;
    private String phone;
    private String question;
    private String answer;
    private String smsCode;
    /**
     * Read once from PrefUtil in setView and sent with the registration request.
     */
    private String bdChannelId;

    /**
     * True while step two is visible; onBackPressed uses it to go back a step instead of leaving.
     */
    private boolean isShowSecretQuestion;

    /**
     * Built in setView and used only for the SMS code request; registration goes through
     * App.retrofitEX8.
     */
    private Retrofit retrofit;
    /**
     * Set to null in onDestroy; handleCheckCode checks for that before scheduling a countdown.
     */
    private Timer mTimer = new Timer();
    private MyTask myTask;


    @AfterViews
    void setView() {
        // The code row and its divider line are hidden, so the code input and its button are not
        // shown on this screen.
        rlRegiCheckCode.setVisibility(View.GONE);
        tvRegiCheckCodeLine.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // Starts on step one with its title.
        hideSecretQuestion();
        if (platform != null) {
            etNickName.setText(platNickName);
            // Turning off focus in touch mode keeps the user from editing a platform-supplied
            // nickname by tapping it.
            etNickName.setFocusableInTouchMode(false);
        }
        bdChannelId = PrefUtil.getInstance(RegiActivity.this).getBdChannelId();
        retrofit = new RetrofitUtil()
                .setConnectTimeout(200000)
                .setReadTimeout(200000)
                .setInterceptor(false)
                .setRetrofit();


    }

    //***********************Thread*****************


    /**
     * 获取验证码
     */
    @Background
    void getCheckCodeFromServer() {
        String url = "http://portal.example/mobile/getSmsCode";
        long siteId = 2653861L;
        try {
            // Blocking call, allowed because @Background runs this method off the main thread;
            // phone was set by getCheckCode.
            Response<ResponseBody> res = retrofit.create(EX8Api.class).getSmsCode(url, siteId, phone).execute();
            Log.e("RegiActivity", res.message()+"");
            Log.e("RegiActivity", res.body()+"");
            // Either a null response or a null body becomes handleCheckCode(null), as does an
            // IOException below.
            if (res != null && res.body() != null) {
                handleCheckCode(res.body().string());
                res.body().close();
            } else {
                handleCheckCode(null);
            }
        } catch (IOException e) {
            handleCheckCode(null);
        }

    }


    /**
     * 提交所有信息
     */
    @Background
    void submitInfo() {
        String url = "https://portal.example/mobile/register";
        String siteId = "2653861";
        // The entered code is replaced here with a fixed string, so whatever next() read from the
        // field is not what gets sent.
        smsCode = "0000";
        try {
            Response<ResponseBody> res = App.retrofitEX8.create(EX8Api.class)
                    .regiUser(url, userId, nickname, pwd, "1", "", phone, "", question, answer, platform, openId, smsCode, siteId, bdChannelId,"ANDROID").execute();
            if (res != null && res.body() != null) {
                handleRes(res.body().string());
                res.body().close();
            } else {
                handleRes(null);
            }
        } catch (IOException e) {
            handleRes(null);
            e.printStackTrace();
        }
    }


    // ***********************Control Action*****************

    void showSecretQuestion() {
        // Shows step two; the step-one fields keep their text, so going back loses nothing.
        lyInfoSet.setVisibility(View.GONE);
        lySecretQuestion.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.security_question));
        isShowSecretQuestion = true;
    }

    /**
     * Shows step one and clears the flag that onBackPressed checks.
     */
    void hideSecretQuestion() {
        lyInfoSet.setVisibility(View.VISIBLE);
        lySecretQuestion.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.account_information_setting));
        isShowSecretQuestion = false;
    }


    // ***********************UiThread*****************

    /**
     * 注册结果
     */
    @UiThread
    void handleRes(String res) {
        // Status "1" shows success and moves on to login; any other status shows the server's
        // "desc". A null response shows the generic failure, and malformed JSON only prints a
        // stack trace.
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if ("1".equals(jsonObject.optString("status"))) {
                    Toast.makeText(this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                    regiOK();
                } else {
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void regiOK() {
        // Hands openActivity the generated LoginActivity_ class and the entered user id under the
        // key "userId", then closes registration.
        openActivity(LoginActivity_.class, "userId", userId);
        finish();
    }


    /**
     * 获取验证码结果
     */
    @UiThread
    void handleCheckCode(String res) {
        // Failure re-enables the button and clears the code field; success starts the countdown
        // and keeps the button unclickable.
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(this, getString(R.string.get_fail), Toast.LENGTH_SHORT).show();
            btnGetCode.setClickable(true);
            btnGetCode.setText(getString(R.string.again_get_code));
            etCheckCode.setText("");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if ("1".equals(jsonObject.optString("status"))) {
                    // The result can arrive after onDestroy has cancelled and nulled mTimer;
                    // returning here skips scheduling on it and skips the toast.
                    if (mTimer == null) return;
                    myTask = new MyTask();
                    mTimer.schedule(myTask, 1000, 1000);
                    Toast.makeText(this, getString(R.string.has_send_code), Toast.LENGTH_SHORT).show();
                } else {
                    btnGetCode.setClickable(true);
                    btnGetCode.setText(getString(R.string.again_get_code));
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                btnGetCode.setClickable(true);
                e.printStackTrace();
            }
        }
    }


    //***********************OnControlAction*****************

    /**
     * 点击获取验证码
     */
    @Click(R.id.regi_check_code_get)
    void getCheckCode() {
        phone = etPhone.getText().toString().trim();
        if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_SHORT).show();
        } else {
            // The button stays unclickable until a failure path in handleCheckCode or the end of
            // the countdown re-enables it.
            btnGetCode.setClickable(false);
            showProgressDialog(R.string.please_wait, R.string.getCode);
            getCheckCodeFromServer();
        }
    }


    /**
     * 提交用户名，昵称，密码，手机号和验证码
     */
    @Click(R.id.regi_button_next)
    void next() {
        // All step-one inputs are stored first, then checked in order: user id non-empty, phone
        // format, password non-empty. An empty code does not block the step. For example, a valid
        // id and phone with an empty password show the password toast and stay on step one.
        pwd = etPwd.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        userId = etUserId.getText().toString().trim();
        nickname = etNickName.getText().toString().trim();
        smsCode = etCheckCode.getText().toString().trim();
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getApplicationContext(), getString(R.string.username_not_null), Toast.LENGTH_SHORT).show();
        } else if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(smsCode)) {
            }
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getApplicationContext(), getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
            } else {
                showSecretQuestion();
            }
        }
    }


    /**
     * 提交密保问题和答案
     */
    @Click(R.id.regi_submit)
    void submit() {
        // Question and answer must both be non-empty; only then is the progress dialog shown, and
        // handleRes dismisses it.
        question = etQuestion.getText().toString().trim();
        answer = etAnswer.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            Toast.makeText(getApplicationContext(), getString(R.string.question_not_null), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(answer)) {
            Toast.makeText(getApplicationContext(), getString(R.string.answer_not_null), Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog(R.string.please_wait, R.string.registing);
            submitInfo();
        }
    }


    @Override
    public void onBackPressed() {
        // From step two, Back returns to step one instead of closing the screen.
        if (isShowSecretQuestion)
            hideSecretQuestion();
        else
            super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops all scheduled countdowns and purge drops them from the queue. Setting the
        // field to null is what makes a late handleCheckCode return early.
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
    }

    // ************************************倒计时********************************

    class MyTask extends TimerTask {
        /**
         * 300 one-second ticks. The button shows "299 s" after the first second and resets when
         * count reaches 0.
         */
        private int count = 300;
        public MyTask() {
            super();
        }

        private void stop() {
            cancel();
        }

        @Override
        public void run() {
            // Decremented on the Timer thread, while the views are updated through runOnUiThread
            // on the main thread.
            count--;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnGetCode.setText(count + " s");
                    if (count == 0) {
                        btnGetCode.setText(getString(R.string.again_get_code));
                        etCheckCode.setText("");
                        btnGetCode.setClickable(true);
                        stop();
                    }
                }
            });
        }
    }


}
