/*
 * Runs a multi-step password recovery screen. The user enters a user name, the server returns that
 * member's phone, security question and id, and the user then proves identity with an SMS code or
 * an answer before saving a new password. Five panels share one screen: showLayout shows exactly
 * one of them, and the state field records which one so onBackPressed can step back. Each network
 * call runs in a @Background method that passes the raw body, or null on any failure, to a
 * matching @UiThread handler. That handler treats a JSON status of "1" as success and otherwise
 * shows the response's desc.
 */
package cn.brilelix.statecouncil.anjianju;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.model.User;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.anjianju.utils.RetrofitUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

@EActivity(R.layout.activity_find_pwd)
public class FindPwdActivity extends BaseThemeActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The countdown most recently scheduled by a successful SMS request, kept so a rejected code
     * can stop it before it finishes.
     */
    private MyTask myTask;

    /**
     * One constant per panel, in the same order as linearLayouts; used only to remember the
     * visible panel for back navigation.
     */
    enum State {
        lyName, lyMethod, lyCheckCode, lyQuestion, lyPassword
    }

    /**
     * Starts as empty slots, so showLayout would fail before setView replaces this with the
     * injected layouts.
     */
    LinearLayout[] linearLayouts = new LinearLayout[5];

    /**
     * Set from the member record in handleInfo; the answer and password calls send memberId, and
     * the SMS code request and check send phone, so those steps need a successful lookup first.
     */
    private long memberId;
    private String phone;
    private String question;

    /**
     * Every forward move sets this next to its showLayout call; if the two disagree, onBackPressed
     * steps back from the wrong panel.
     */
    private State state = State.lyName;
    /**
     * 1 while the phone radio button is checked and 2 for any other choice; it starts at 1, so the
     * SMS route is the default until the group changes.
     */
    private int methodState = 1;

    @ViewById
    Toolbar toolbar;
    @ViewById(R.id.find_pwd_title)
    TextView tvTitle;

    @ViewById(R.id.find_pwd_name_ly)
    LinearLayout lyName;
    @ViewById(R.id.find_pwd_method_ly)
    LinearLayout lyMethod;
    @ViewById(R.id.find_pwd_checkcode_ly)
    LinearLayout lyCheckCode;
    @ViewById(R.id.find_pwd_question_ly)
    LinearLayout lyQuestion;
    @ViewById(R.id.find_pwd_password_ly)
    LinearLayout lyPassword;

    @ViewById(R.id.find_pwd_name)
    EditText etName;
    @ViewById(R.id.find_pwd_method)
    RadioGroup rgMethod;
    @ViewById(R.id.find_pwd_checkcode_get)
    Button btnGetCheckCode;
    @ViewById(R.id.find_pwd_checkcode)
    EditText etCheckCode;
    @ViewById(R.id.find_pwd_phone)
    TextView tvPhone;
    @ViewById(R.id.find_pwd_question)
    TextView tvQuestion;
    @ViewById(R.id.find_pwd_answer)
    EditText etAnswer;
    @ViewById(R.id.find_pwd_new_pwd)
    EditText etPwd;
    @ViewById(R.id.find_pwd_new_pwd2)
    EditText etPwd2;

    /**
     * One timer runs every countdown; onDestroy cancels and clears it, which is why
     * handleCheckCode checks it for null before scheduling.
     */
    private Timer mTimer = new Timer();
    /**
     * Built in setView with its own timeouts and used only for the SMS code request; the other
     * calls go through App.retrofitEX8.
     */
    Retrofit retrofit;

    @AfterViews
    void setView() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // Kept in State order so each constant matches its panel.
        linearLayouts = new LinearLayout[]{lyName, lyMethod, lyCheckCode, lyQuestion,
                lyPassword};
        showLayout(lyName);
        rgMethod.setOnCheckedChangeListener(this);

        // These timeouts apply only to this client, so only getCheckCodeFromServer uses them.
        retrofit = new RetrofitUtil().setConnect_timeout(200000)
                .setRead_timeout(200000)
                .setInterceptor(false).setRetrofit();
    }

    /**
     * Hides every panel and then shows the given one, and also resets the title; callers must
     * update state themselves.
     */
    void showLayout(LinearLayout layout) {
        tvTitle.setText("找回密码");
        for (LinearLayout linearLayout : linearLayouts) {
            linearLayout.setVisibility(View.GONE);
        }
        layout.setVisibility(View.VISIBLE);
    }

    @Click(R.id.find_pwd_name_next)
    void nameNext(View view) {
        String userName = etName.getText().toString().trim();

        // The name is trimmed first, so a name of only spaces is rejected here without a request.
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(getApplicationContext(), "用户名不可为空", Toast.LENGTH_LONG).show();
        } else {
            // handleInfo dismisses this dialog on every path, failures included.
            showProgressDialog(R.string.please_wait, R.string.loding);
            getInfo(userName);
        }
    }

    /**
     * execute() blocks, so this runs off the UI thread; no body and IOException both end in a
     * single handleInfo(null) call.
     */
    @Background
    void getInfo(String userName) {
        String url = "http://www.portal.example//mobile/getMemberVO";
        long siteId = 4120333;

        try {
            Response<ResponseBody> response = App.retrofitEX8
                    .create(EX8Api.class).getMemberVO(url, userName, siteId).execute();
            if (response != null && response.body() != null) {
                // The body has to be fully read into a string before it is closed.
                handleInfo(response.body().string());
                response.body().close();
            } else {
                handleInfo(null);
            }
        } catch (IOException e) {
            handleInfo(null);
        }
    }

    @UiThread
    void handleInfo(String res) {
        dismissProgressDialog();
        // null covers a transport failure and a response with no body alike.
        if (res == null) {
            Toast.makeText(this, getString(R.string.get_fail), Toast.LENGTH_SHORT).show();
            if (etCheckCode != null) {
                etCheckCode.setText("");
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                // Only the exact string "1" counts as success; a missing status reads as ""
                // through optString and falls to the error branch.
                if
                        ("1".equals(jsonObject.optString("status"))) {
                    String userInfo = jsonObject.optString("data");

                    if (userInfo != null) {
                        Gson gson = new Gson();
                        // Gson maps the data field to User, and the phone, question and id it
                        // yields drive every later step.
                        User user = gson.fromJson(userInfo, User.class);
                        phone = user.getPhone();
                        question = user.getQuestion();
                        memberId = user.getId();

                        if (tvPhone != null) {
                            tvPhone.setText(phone);
                        }
                        if (tvQuestion != null) {
                            tvQuestion.setText(question);
                        }
                        // A successful lookup goes straight to the question panel and skips the
                        // method panel.
                        state = State.lyQuestion;
                        showLayout(lyQuestion);
                    }
                } else {
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT)
                            .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With methodState 1 this requests an SMS code for the stored phone; otherwise it only
     * switches to the question panel, with no request.
     */
    @Click(R.id.find_pwd_method_next)
    void methodNext(View view) {
        if (methodState == 1) {
            showProgressDialog(R.string.please_wait, R.string.getCode);
            getCheckCodeFromServer();
        } else {
            state = State.lyQuestion;
            showLayout(lyQuestion);
        }
    }

    @Background
    void getCheckCodeFromServer() {
        String url = "http://www.portal.example//mobile/getSmsCode";
        long siteId = 4120333;

        try {
            Response<ResponseBody> response = retrofit.create(EX8Api.class).getSmsCode(url, siteId, phone).execute();

            if (response != null && response.body() != null) {
                handleCheckCode(response.body().string());
                response.body().close();
            } else {
                handleCheckCode(null);
            }
        } catch (IOException e) {
            handleCheckCode(null);
        }
    }

    @UiThread
    void handleCheckCode(String res) {
        dismissProgressDialog();
        // The check-code panel is shown on every outcome, so the user can retry from there.
        state = State.lyCheckCode;
        showLayout(lyCheckCode);
        if (res == null) {
            Toast.makeText(this, getString(R.string.get_fail), Toast.LENGTH_SHORT)
                    .show();
            // Undoes the setClickable(false) from reGetCode so another request can be made.
            if (btnGetCheckCode != null) {
                btnGetCheckCode.setClickable(true);
                btnGetCheckCode.setText(getString(R.string.again_get_code));
            }
            if (etCheckCode != null) {
                etCheckCode.setText("");
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if
                        ("1".equals(jsonObject.optString("status"))) {
                    // A Timer that has been cancelled rejects new tasks, so a response that
                    // arrives after onDestroy skips the countdown.
                    if (mTimer != null) {
                        myTask = new MyTask();
                        // The first tick comes after one second and then one every second; from
                        // MyTask's 300 the button reads "299 s" after the first tick and becomes
                        // usable again after 300 ticks.
                        mTimer.schedule(myTask, 1000, 1000);
                    }
                    Toast.makeText(this, getString(R.string.has_send_code), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (btnGetCheckCode != null) {
                        btnGetCheckCode.setClickable(true);
                        btnGetCheckCode.setText(getString(R.string.again_get_code));
                    }
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT)
                            .show();
                }

            } catch (JSONException e) {
                btnGetCheckCode.setClickable(true);
                e.printStackTrace();
            }
        }
    }

    @Click(R.id.find_pwd_checkcode_get)
    void reGetCode(View view) {
        // Disabled before the request so repeated taps send no duplicate requests; failure paths
        // in the handlers re-enable it, and so does MyTask when it reaches zero.
        btnGetCheckCode.setClickable(false);
        showProgressDialog(R.string.please_wait, R.string.getCode);
        getCheckCodeFromServer();
    }

    @Click(R.id.find_pwd_checkcode_next)
    void checkCodeNext(View view) {
        // The trimmed code must be non-empty before it is sent with the stored phone.
        String ckCode = etCheckCode.getText().toString().trim();

        if (TextUtils.isEmpty(ckCode)) {
            Toast.makeText(getApplicationContext(), getString(R.string.code_not_null), Toast
                    .LENGTH_LONG).show();
        } else {
            checkCheckCode(ckCode);
        }
    }

    @Background
    void checkCheckCode(String ckCode) {
        String url = "https://www.portal.example//mobile/checkPhoneCode";

        try {
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class).chcekSmsCode
                    (url, phone, ckCode).execute();

            if (response != null && response.body() != null) {
                handleCheckCheckCode(response.body().string());
                response.body().close();
            } else {
                handleCheckCheckCode(null);
            }
        } catch (IOException e) {
            handleCheckCheckCode(null);
        }
    }

    @UiThread
    void handleCheckCheckCode(String res) {
        dismissProgressDialog();
        // The user stays on the check-code panel unless the server accepts the code.
        state = State.lyCheckCode;
        showLayout(lyCheckCode);

        if (res == null) {
            Toast.makeText(this, "验证失败", Toast.LENGTH_SHORT)
                    .show();
            if (btnGetCheckCode != null) {
                btnGetCheckCode.setClickable(true);
                btnGetCheckCode.setText(getString(R.string.again_get_code));
            }
            if (etCheckCode != null) {
                etCheckCode.setText("");
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if
                        ("1".equals(jsonObject.optString("status"))) {
                    state = State.lyPassword;
                    showLayout(lyPassword);
                } else {
                    if (btnGetCheckCode != null) {
                        btnGetCheckCode.setClickable(true);
                        btnGetCheckCode.setText(getString(R.string.again_get_code));
                    }
                    // Stops the countdown, whose ticks would otherwise overwrite the retry label
                    // set just above each second.
                    if (myTask != null) {
                        myTask.stop();
                    }
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT)
                            .show();
                }

            } catch (JSONException e) {
                btnGetCheckCode.setClickable(true);
                e.printStackTrace();
            }
        }
    }

    @Click(R.id.find_pwd_question_next)
    void qustionNext(View view) {
        // A trimmed empty answer is rejected locally; otherwise it is sent with the memberId from
        // handleInfo.
        String answer = etAnswer.getText().toString().trim();

        if (TextUtils.isEmpty(answer)) {
            Toast.makeText(getApplicationContext(), getString(R.string.answer_not_null), Toast
                    .LENGTH_LONG).show();
        } else {
            checkAnswer(answer);
        }
    }

    @Background
    void checkAnswer(String answer) {
        String url = "https://www.portal.example//mobile/checkQuestion";

        try {
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class).chcekAnswer
                    (url, memberId, answer).execute();

            if (response != null && response.body() != null) {
                handleAnswer(response.body().string());
                response.body().close();
            } else {
                handleAnswer(null);
            }
        } catch (IOException e) {
            handleAnswer(null);
        }
    }

    @UiThread
    void handleAnswer(String res) {
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(this, "验证失败", Toast.LENGTH_SHORT)
                    .show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if
                        ("1".equals(jsonObject.optString("status"))) {
                    state = State.lyPassword;
                    showLayout(lyPassword);
                } else {
                    // A rejected answer keeps the question panel visible and also relabels and
                    // re-enables the check-code button.
                    if (btnGetCheckCode != null) {
                        btnGetCheckCode.setClickable(true);
                        btnGetCheckCode.setText("答案验证错误");
                    }
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the phone option selects method 2.
        if (checkedId == R.id.find_pwd_method_phone) {
            methodState = 1;
        } else {
            methodState = 2;
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves method→name, check-code→method, question→name and password→question whatever
        // methodState is; only the name panel leaves the activity.
        switch (state) {
            case lyName:
                super.onBackPressed();
                break;
            case lyMethod:
                state = State.lyName;
                showLayout(lyName);
                break;
            case lyCheckCode:
                state = State.lyMethod;
                showLayout(lyMethod);
                break;
            case lyQuestion:
                state = State.lyName;
                showLayout(lyName);
                break;
            case lyPassword:
                if (methodState == 1) {
                }
                state = State.lyQuestion;
                showLayout(lyQuestion);
                break;
        }
    }

    @Click(R.id.find_pwd_submit)
    void submitPwd(View view) {
        String newPwd = etPwd.getText().toString().trim();

        // Both fields are trimmed before comparing, so "abc " and "abc" count as the same
        // password.
        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(getApplicationContext(), "密码输入不可为空", Toast.LENGTH_LONG).show();
        } else if (!newPwd.equals(etPwd2.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.pwd_not_same), Toast
                    .LENGTH_LONG).show();
        } else {
            updatePwd(newPwd);
        }
    }

    @Background
    void updatePwd(String newPwd) {
        String url = "https://www.portal.example//mobile/savePassword";

        try {
            // Saves the password for the memberId found by handleInfo.
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class).resetPwd
                    (url, memberId, newPwd).execute();
            if (response != null && response.body() != null) {
                handleUpdatePwd(response.body().string());
                response.body().close();
            } else {
                handleUpdatePwd(null);
            }
        } catch (IOException e) {
            handleUpdatePwd(null);
        }
    }

    @UiThread
    void handleUpdatePwd(String res) {
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(this, "更改密码失败", Toast.LENGTH_SHORT)
                    .show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if
                        ("1".equals(jsonObject.optString("status"))) {
                    // Success leaves the flow for the login screen and closes this one.
                    openActivity(LoginActivity_.class);
                    finish();
                    Toast.makeText(this, "更改密码成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown still pending; the null then tells handleCheckCode not to schedule
        // on this timer.
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;
    }

    // Counts the resend button down once per second until the code can be requested again.
    class MyTask extends TimerTask {
        /**
         * Seconds left; with a one-second period it reaches zero after about five minutes.
         */
        private int count = 300;

        @Override
        public void run() {

            // Decremented on the timer thread, then the button is changed through runOnUiThread
            // because views may only be touched on the main thread.
            count--;
            FindPwdActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnGetCheckCode.setText(count + " s");
                    // At zero the button and field are reset and the task cancels itself, so the
                    // count never goes below zero.
                    if (count == 0) {
                        btnGetCheckCode.setText(getString(R.string.again_get_code));
                        etCheckCode.setText("");
                        btnGetCheckCode.setClickable(true);
                        stop();
                    }
                }
            });
        }

        private void stop() {
            // TimerTask.cancel stops only this task's future runs; the shared timer stays usable
            // for the next countdown.
            cancel();
        }
    }
}
