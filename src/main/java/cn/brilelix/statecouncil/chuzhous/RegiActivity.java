/*
 * Two-step registration screen. The first step collects user id, nickname, password, phone and SMS
 * code; the second collects a security question and answer, and then everything is sent in one
 * background register request. Back from the second step returns to the first. The SMS code
 * follows the usual flow: check the phone, disable the button, run a background request, then
 * count down 300 ticks on a Timer. When a platform extra is given, the nickname is prefilled and
 * locked. On status "1" the login screen opens with the entered user id and this screen finishes.
 */
package cn.brilelix.statecouncil.chuzhous;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.chuzhous.utils.CheckValidity;
import cn.brilelix.statecouncil.chuzhous.utils.PrefUtil;
import cn.brilelix.statecouncil.chuzhous.utils.RetrofitUtil;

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

@EActivity(R.layout.activity_register)
public class RegiActivity extends BaseThemeActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.regi_title)
    TextView tvTitle;

    @ViewById(R.id.regi_info_set)
    LinearLayout lyInfoSet;

    @ViewById(R.id.regi_secret_question)
    LinearLayout lySecretQuestion;

    @ViewById(R.id.regi_userid)
    EditText etUserId;

    @ViewById(R.id.regi_answer)
    EditText etAnswer;

    @ViewById(R.id.regi_question)
    EditText etQuestion;

    @ViewById(R.id.regi_nickname)
    EditText etNickName;

    @ViewById(R.id.regi_pwd)
    EditText etPwd;

    @ViewById(R.id.regi_phone)
    EditText etPhone;

    @ViewById(R.id.regi_check_code_get)
    Button btnGetCode;

    @ViewById(R.id.regi_check_code)
    EditText etCheckCode;

    /**
     * A non-null platform locks the nickname; platform and openId are also passed unchanged to the
     * register request, null or not.
     */
    @Extra
    String platform;

    @Extra
    String openId;

    /**
     * Prefills the nickname field when platform is non-null.
     */
    @Extra
    String platNickName;

    /**
     * Captured from the inputs by next and submit on the UI thread, then read by submitInfo on a
     * background thread.
     */
    private String userId;
    private String phone;
    private String nickname;
    private String question;
    private String answer;
    private String pwd;
    private String smsCode;
    /**
     * Read from PrefUtil in setView and sent with the register request.
     */
    private String bdChannelId;

    /**
     * True while the security-question step is visible; onBackPressed uses it to choose between
     * going back a step and leaving.
     */
    private boolean isShowSecretQuestion;
    /**
     * Set to null in onDestroy; handleCheckCode checks for that before scheduling.
     */
    private Timer mTimer = new Timer();
    private MyTask myTask;

    private Retrofit retrofit;

    /**
     * Always starts on the account-information step.
     */
    @AfterViews
    void setView() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        hideSecretQuestion();
        if (platform != null) {
            etNickName.setText(platNickName);
            // Turning off focus in touch mode keeps the user from editing the platform nickname.
            etNickName.setFocusableInTouchMode(false);
        }
        bdChannelId = PrefUtil.getInstance(this).getBdChannelId();
        retrofit = new RetrofitUtil()
                .setConnect_timeout(200 * 1000)
                .setRead_timeout(200 * 1000)
                .setInterceptor(false)
                .setRetrofit();
    }

    /**
     * Arguments are positional and depend on the EX8Api method order; the fixed "1", the empty
     * strings and "ANDROID" are sent as is. The site id is a String here but a long in the code
     * request. A null response, a null body or an IOException all become handleRes(null).
     */
    @Background
    void submitInfo(){
        String url = "https://www.city-portal.example/mobile/register";
        String siteId = "2653861";
        try {
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class).regiUser(url, userId, nickname, pwd,
                    "1", "", phone, "", question, answer, platform, openId, smsCode, siteId, bdChannelId, "ANDROID" ).execute();
            if (response != null && response.body() != null){
                handleRes(response.body().string());
                response.body().close();
            }else {
                handleRes(null);
            }
        } catch (IOException e) {
            handleRes(null);
            e.printStackTrace();
        }
    }

    /**
     * Moves to step two and marks it in isShowSecretQuestion.
     */
    void showSecretQuestion(){
        lyInfoSet.setVisibility(View.GONE);
        lySecretQuestion.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.security_question));
        isShowSecretQuestion = true;
    }

    /**
     * Returns to step one and clears the step flag.
     */
    void hideSecretQuestion(){
        lyInfoSet.setVisibility(View.VISIBLE);
        lySecretQuestion.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.account_information_setting));
        isShowSecretQuestion = false;
    }

    /**
     * Unlike the profile screen, there is no "-9" branch here, so any status other than "1" just
     * shows desc.
     */
    @UiThread
    void handleRes(String res){
        dismissProgressDialog();
        if (res == null){
            Toast.makeText(this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
        }else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if ("1".equals(jsonObject.optString("status"))){
                    Toast.makeText(this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                    regiOK();
                }else {
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The login screen receives the entered user id under the key "userId".
     */
    private void regiOK(){
        openActivity(LoginActivity_.class, "userId", userId);
        finish();
    }

    /**
     * Only the phone format is checked; there is no earlier number to compare against.
     */
    @Click(R.id.regi_check_code_get)
    void getCheckCode(){
        phone = etPhone.getText().toString().trim();
         if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_SHORT).show();
        }else {
            btnGetCode.setClickable(false);
            showProgressDialog(R.string.please_wait, R.string.getCode);
            getCheckCodeFromServer();
         }
    }

    /**
     * Unlike the profile screen, the code request is sent without a user id. Response message and
     * body are logged at error level.
     */
    @Background
    void getCheckCodeFromServer(){
        String url = "https://www.city-portal.example/mobile/getCzSmsCode";
        long siteId =2653861;
        try {
            Response<ResponseBody> response = retrofit.create(EX8Api.class)
                                                       .getSmsCode(url, siteId, phone)
                                                       .execute();
            Log.e(RegiActivity.class.getSimpleName(), response.message()+"");
            Log.e(RegiActivity.class.getSimpleName(), response.body()+"");
           if (response != null && response.body() != null){
                handleCheckCode(response.body().string());
                response.body().close();
           }else {
               handleCheckCode(null);
           }
        } catch (IOException e) {
            handleCheckCode(null);
        }
    }

    @UiThread
    void handleCheckCode(String res){
        dismissProgressDialog();
        if (res == null){
            Toast.makeText(this, getString(R.string.get_fail), Toast.LENGTH_SHORT).show();
            btnGetCode.setClickable(true);
            btnGetCode.setText(getString(R.string.again_get_code));
            etCheckCode.setText("");
        }else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if ("1".equals(jsonObject.optString("status"))){
                    // After onDestroy, mTimer is null, so a late response does not schedule on the
                    // cancelled Timer.
                    if (mTimer != null) {
                        myTask = new MyTask();
                        mTimer.schedule(myTask, 1000, 1000);
                    }
                    Toast.makeText(this, getString(R.string.has_send_code), Toast.LENGTH_SHORT).show();
                }else {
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

    /**
     * All step-one fields are captured, then checked in order: user id, phone format, code,
     * password. The first failure shows its toast; if all pass, the screen only moves to step two
     * and nothing is sent yet.
     */
    @Click(R.id.regi_next)
    void next(){
        pwd = etPwd.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        userId = etUserId.getText().toString().trim();
        nickname = etNickName.getText().toString().trim();
        smsCode = etCheckCode.getText().toString().trim();
        if (TextUtils.isEmpty(userId)){
            Toast.makeText(getApplicationContext(), getString(R.string.username_not_null), Toast.LENGTH_SHORT).show();
        }else if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(smsCode)){
            Toast.makeText(getApplicationContext(), getString(R.string.code_not_null), Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(pwd)){
            Toast.makeText(getApplicationContext(), getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
        }else {
            showSecretQuestion();
        }
    }

    /**
     * Needs both question and answer; the progress dialog shown here is dismissed by handleRes.
     */
    @Click(R.id.regi_submit)
    void submit(){
         question = etQuestion.getText().toString().trim();
         answer = etAnswer.getText().toString().trim();
         if (TextUtils.isEmpty(question)){
             Toast.makeText(getApplicationContext(), getString(R.string.question_not_null), Toast.LENGTH_SHORT).show();
         }else if (TextUtils.isEmpty(answer)){
             Toast.makeText(getApplicationContext(), getString(R.string.answer_not_null), Toast.LENGTH_SHORT).show();
         }else {
             showProgressDialog(R.string.please_wait, R.string.registing);
             submitInfo();
         }
    }

    /**
     * From step two, Back returns to step one instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (isShowSecretQuestion){
            hideSecretQuestion();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel ends the Timer and its scheduled tasks, purge drops the cancelled tasks, and the
        // null marks the Timer as gone for handleCheckCode.
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
    }

    /**
     * Same countdown as on the profile screen: 300 ticks, the label shows the remaining count, and
     * at 0 the button is reset and the task cancels itself.
     */
    class MyTask extends TimerTask {
        private int count = 300;

        public MyTask() {
        }

        private void stop() {
            this.cancel();
        }

        @Override
        public void run() {
            // Decremented on the Timer thread and read inside the posted runnable on the UI
            // thread.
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
