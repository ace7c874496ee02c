package cn.brilelix.statecouncil.anjianju;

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

import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.anjianju.utils.CheckValidity;
import cn.brilelix.statecouncil.anjianju.utils.PrefUtil;
import cn.brilelix.statecouncil.anjianju.utils.RetrofitUtil;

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
 * 注册页面
 *
 */
@EActivity(R.layout.activity_register)
public class RegiActivity extends BaseThemeActivity {

    @ViewById
    Toolbar toolbar;

    // 第三方登录
    @Extra
    String platform;
    @Extra
    String openId;
    @Extra
    String platNickName;
    // 信息设置
    @ViewById(R.id.regi_title)
    TextView tvTitle;
    @ViewById(R.id.regi_info_set)
    LinearLayout lyInfoSet;
    // 获取验证码
    @ViewById(R.id.regi_check_code_get)
    Button btnGetCode;
    @ViewById(R.id.regi_check_code_rl)
    RelativeLayout rlRegiCheckCode;
    @ViewById(R.id.regi_check_code_rl_line)
    TextView tvRegiCheckCodeLine;
    @ViewById(R.id.regi_secret_question)
    LinearLayout lySecretQuestion;
    // 输入框
    @ViewById(R.id.regi_userid)
    EditText etUserId;
    @ViewById(R.id.regi_nickname)
    EditText etNickName;
    @ViewById(R.id.regi_pwd)
    EditText etPwd;
    @ViewById(R.id.regi_check_code)
    EditText etCheckCode;
    @ViewById(R.id.regi_phone)
    EditText etPhone;
    // 密保问题
    @ViewById(R.id.regi_question)
    EditText etQuestion;
    @ViewById(R.id.regi_answer)
    EditText etAnswer;
    // 计数器
    private Timer mTimer = new Timer();
    private MyTask myTask;
    private Retrofit retrofit;
    // 网络请求数据
    private String nickname;
    private String userId;
    private String pwd;
    private String phone;
    private String smsCode;
    private String question;
    private String answer;
    private String bdChannelId;
    private boolean isShowSecretQuestion;//是否显示密保问题

    @AfterViews
    void setView() {
        rlRegiCheckCode.setVisibility(View.GONE);
        tvRegiCheckCodeLine.setVisibility(View.GONE);
        // 设置标题栏
        setSupportActionBar(toolbar);
        @SuppressWarnings("ConstantConditions") ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        hideSecretQuestion();

        if (platform != null) {
            // 设置昵称并且禁止编辑
            etNickName.setText(platNickName);
            etNickName.setFocusableInTouchMode(false);
        }
        bdChannelId = PrefUtil.getInstance(this).getBdChannelId();
        retrofit = new RetrofitUtil().setConnect_timeout(200000).setRead_timeout(200000).setInterceptor(false).setRetrofit();
    }

    /**
     * 后台提交注册信息
     */
    @Background
    void submitInfo() {
        String url = "https://www.safety-portal.example//mobile/register";
        String siteId = "4120333";
        smsCode = "0000";//用0000绕过短信验证码校验
        try {
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class)
                    .regiUser(url, userId, nickname, pwd, "1",
                    "", phone, "", question, answer,
                    platform, openId, smsCode, siteId,bdChannelId,"ANDROID")
                    .execute();
            if (response != null && response.body() != null) {
                String res = response.body().string();
                handleRes(res);
                response.body().close();
            } else {
                handleRes(null);
            }

        } catch (IOException e) {
            handleRes(null);
            e.printStackTrace();
        }
    }
    /**
     * 显示密保问题
     */
    void showSecretQuestion(){
        lyInfoSet.setVisibility(View.GONE);
        lySecretQuestion.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.security_question));
        isShowSecretQuestion = true;
    }
    /**
     * 隐藏密保问题
     */
    void hideSecretQuestion(){
        lyInfoSet.setVisibility(View.VISIBLE);
        lySecretQuestion.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.account_information_setting));
        isShowSecretQuestion = false;
    }

    /**
     * 注册服务器返回
     */
    @UiThread
    void handleRes(String res) {
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        // 处理服务器数据
        try {
            JSONObject jsonObject = new JSONObject(res);
            if ("1".equals(jsonObject.optString("status"))) {// 返回状态
                Toast.makeText(this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                regiOK();
            } else {
                Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void regiOK() {
        openActivity(LoginActivity_.class, "userId", userId);
        // 注册成功 关闭注册页面
        finish();
    }

    /**
     * 获取验证码
     */
    @Click(R.id.regi_check_code_get)
    void getCheckCode() {
        // 获取手机号码
        phone = etPhone.getText().toString().trim();
        // 判空
        if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        // 防止多次点击获取验证码
        btnGetCode.setClickable(false);
        // 提示
        showProgressDialog(R.string.please_wait, R.string.getCode);
        // 后台获取验证码
        getCheckCodeFromServer();
    }

    /**
     * 获取验证码
     */
    @Background
    void getCheckCodeFromServer() {
        String url = "http://www.safety-portal.example//mobile/getSmsCode";
        long siteId = 4120333;
        try {
            Response<ResponseBody> response = retrofit.create(EX8Api.class).getSmsCode(url, siteId,
                    phone).execute();
            Log.e(RegiActivity.class.getSimpleName(), "" + response.message());
            Log.e(RegiActivity.class.getSimpleName(), "" + response.body());
            if (response != null && response.body() != null) {
                String res = response.body().string();
                handleCheckCode(res);
                response.body().close();
            } else {
                handleCheckCode(null);
            }
        } catch (IOException e) {
            handleCheckCode(null);
        }
    }

    /**
     * 处理获取验证码返回结果
     */
    @UiThread
    void handleCheckCode(String res) {
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(this, getString(R.string.get_fail), Toast.LENGTH_SHORT).show();
            btnGetCode.setClickable(true);
            btnGetCode.setText(getString(R.string.again_get_code));
            etCheckCode.setText("");
            return;
        }
        // 处理服务器数据
        try {
            JSONObject jsonObject = new JSONObject(res);
            if ("1".equals(jsonObject.optString("status"))) {// 返回状态
                // 调用计时器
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

    /**
     * 下一步
     */
    @Click(R.id.regi_next_info)
    void next() {
        pwd = etPwd.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        userId = etUserId.getText().toString().trim();
        nickname = etNickName.getText().toString().trim();
        smsCode = etCheckCode.getText().toString().trim();
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getApplicationContext(), getString(R.string.username_not_null), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
        }

        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getApplicationContext(), getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        showSecretQuestion();
    }

    @Click(R.id.regi_submit)
    void submit() {
        question = etQuestion.getText().toString().trim();
        answer = etAnswer.getText().toString().trim();

        if (TextUtils.isEmpty(question)) {
            Toast.makeText(getApplicationContext(), getString(R.string.question_not_null), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(answer)) {
            Toast.makeText(getApplicationContext(), getString(R.string.answer_not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // 提示
        showProgressDialog(R.string.please_wait, R.string.registing);
        // 后台提交注册信息
        submitInfo();
    }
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
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
    }

    /**
     * 定时任务
     */
    class MyTask extends TimerTask {
        private int count = 300;

        public MyTask() {
        }

        private void stop() {
            cancel();
        }

        @Override
        public void run() {
            count--;
            //noinspection Convert2Lambda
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
