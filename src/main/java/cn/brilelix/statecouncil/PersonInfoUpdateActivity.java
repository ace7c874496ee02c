/*
 * Lets a signed-in user change one account detail (name, phone or password), chosen by the "flag"
 * extra ("1", "2" or "3"). selectMode uses that flag to show one of three input panels, and
 * onCreateOptionsMenu uses it to add a save menu only in name mode. Click handlers validate input
 * and then call @Background methods. Each of these runs a blocking Retrofit call and hands the raw
 * body, or null on any failure, to a @UiThread handler. On success handleRes replaces the locally
 * stored Realm User with the server's copy (except for password changes) and closes the screen.
 * Phone changes first need an SMS code, and a MyTask countdown on mTimer keeps the request button
 * disabled between sends.
 */
package cn.brilelix.statecouncil;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.util.CheckValidity;
import cn.brilelix.statecouncil.net.RetrofitUtil;

import com.google.gson.Gson;

import io.realm.Realm;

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
 * 修改个人信息
 * 1 修改姓名
 * 2 修改手机号
 * 3 修改密码
 */
@EActivity(R.layout.activity_person_info_update)
public class PersonInfoUpdateActivity extends BaseThemeActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.person_info_update_title)
    TextView tvTitle;

    //修改姓名
    @ViewById(R.id.person_info_update_username_ly)
    LinearLayout lyUserName;
    @ViewById(R.id.person_info_update_username)
    EditText etUserName;

    //获取验证码
    @ViewById(R.id.person_info_update_check_code_get)
    Button btnGetCode;

    //修改手机号
    @ViewById(R.id.person_info_update_phone_ly)
    LinearLayout lyPhone;
    @ViewById(R.id.person_info_update_phone)
    EditText etPhone;
    @ViewById(R.id.person_info_update_check_code)
    EditText etCheckCode;

    //修改密码
    @ViewById(R.id.person_info_update_pwd_ly)
    LinearLayout lyPwd;
    @ViewById(R.id.person_info_update_old_pwd)
    EditText etOldPwd;
    @ViewById(R.id.person_info_update_new_pwd)
    EditText etNewPwd;
    @ViewById(R.id.person_info_update_new_pwd2)
    EditText etNewPwd2;

    /**
     * The nickname the screen opened with; it pre-fills the name field and is compared against on
     * save so an unchanged name sends no request.
     */
    @Extra
    String userName;//昵称
    /**
     * The current phone number; getCheckCode refuses to request a code for this same number.
     */
    @Extra
    String userPhone;
    /**
     * Mode selector read by selectMode and onCreateOptionsMenu; "1" is name, "2" is phone, "3" is
     * password.
     */
    @Extra
    String flag;
    /**
     * Sent with every save and password request to identify the account.
     */
    @Extra
    long userId;

    private String nickname;//最新昵称
    private String phone;//手机号码
    private String smsCode;//最新验证码
    /**
     * oldPwd and newPwd are set by submitPwd just before updatePwd runs, so the background method
     * reads values captured on the UI thread.
     */
    private String oldPwd;//旧密码
    private String newPwd;//新密码

    /**
     * Built in setView with its own timeouts and used only for the SMS code request; saveMember
     * and updatePwd use App.retrofitEX8 instead.
     */
    private Retrofit retrofit;
    /**
     * One Timer for the whole activity; each successful code send schedules a fresh MyTask on it.
     */
    private Timer mTimer = new Timer();
    private MyTask myTask;


    @AfterViews
    void setView() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // The listener only acts on the save item, which exists only in mode "1", so it only ever
        // submits a name change.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_person_info) {
                    nickname = etUserName.getText().toString().trim();
                    // The trimmed input is compared with the original userName, so "Tom " against
                    // "Tom" counts as unchanged and shows a toast instead of a request.
                    if (nickname.equals(userName)) {
                        Toast.makeText(PersonInfoUpdateActivity.this, R.string.name_same, Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the name is filled in; phone and code go as empty strings.
                        saveMember(nickname,"","");
                    }
                }
                return true;
            }
        });
        // A null extra shows an empty field, and the selection call puts the cursor after the
        // existing text.
        etUserName.setText(userName != null ? userName : "");
        etUserName.setSelection(etUserName.getText().length());
        selectMode();

        retrofit = new RetrofitUtil()
                .setConnectTimeout(200000)
                .setReadTimeout(200000)
                .setInterceptor(false)
                .setRetrofit();
    }

    /**
     * Any flag other than "1", "2" or "3" changes neither the title nor any panel visibility.
     */
    private void selectMode() {
        if ("1".equals(flag)) {
            tvTitle.setText(R.string.set_account);
            lyUserName.setVisibility(View.VISIBLE);
            lyPhone.setVisibility(View.GONE);
            lyPwd.setVisibility(View.GONE);
        } else if ("2".equals(flag)) {
            tvTitle.setText(R.string.set_phone);
            lyUserName.setVisibility(View.GONE);
            lyPhone.setVisibility(View.VISIBLE);
            lyPwd.setVisibility(View.GONE);
        } else if ("3".equals(flag)) {
            tvTitle.setText(R.string.set_pwd);
            lyUserName.setVisibility(View.GONE);
            lyPhone.setVisibility(View.GONE);
            lyPwd.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Only name mode gets the toolbar save item; the phone and password panels submit through
        // their own buttons.
        if ("1".equals(flag)) {
            getMenuInflater().inflate(R.menu.person_info_update_menu, menu);
        }
        return true;
    }


    // ***********************Thread*****************

    /**
     * 获取验证码
     */
    @Background
    void getCheckCodeFromServer() {
        String url = "http://portal.example/mobile/getSmsCode";
        long siteId = 2653861L;
        try {
            // execute() blocks, which is allowed here because @Background runs this off the main
            // thread; phone was set by getCheckCode before this call.
            Response<ResponseBody> res = retrofit.create(EX8Api.class).getSmsCode(url, siteId, phone).execute();
            if (res != null && res.body() != null) {
                // The body is read fully into a string before it is closed. A null response, a
                // null body and an IOException all end as handleCheckCode(null), which re-enables
                // the button.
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
     * 修改用户信息
     */
    @Background
    void saveMember(String pName, String pPhone, String pSmsCode) {
        String url = "https://portal.example/mobile/saveMember";
        try {
            // Two empty strings fill request fields that this screen never edits; the unused value
            // (name or phone plus code) comes in as empty from the caller.
            Response<ResponseBody> res = App.retrofitEX8.create(EX8Api.class)
                    .saveMember(url, userId, pName, "", "", pPhone, pSmsCode).execute();
            if (res != null && res.body() != null) {
                // Mode 0 tells handleRes to rewrite the local user from the response's "data".
                handleRes(res.body().string(),0);
                res.body().close();
            } else {
                handleRes(null,0);
            }
        } catch (IOException e) {
            handleRes(null,0);
        }
    }

    /**
     * 修改密码
     */
    @Background
    void updatePwd() {
        String url = "https://portal.example/mobile/updatePassword";
        try {
            Response<ResponseBody> res = App.retrofitEX8.create(EX8Api.class).updatePwd(url, userId, oldPwd, newPwd).execute();
            if (res != null && res.body() != null) {
                String res_str = res.body().string();
                // Mode 1 marks a password change, so handleRes leaves the stored user as it is.
                handleRes(res_str,1);
                res.body().close();
            } else {
                handleRes(null,1);
            }
        } catch (IOException e) {
            handleRes(null,1);
        }
    }


    // ***********************UiThread*****************

    /**
     * 保存用户数据结果
     */
    @UiThread
    void handleRes(String res,int flag) {
        // The int parameter flag hides the String field of the same name, so the checks below see
        // 0 or 1, not "1" to "3". For a reply such as {"status":"1","data":{...}}, the user is
        // saved and the screen finishes. "-9" finishes silently, any other status shows "desc",
        // and malformed JSON only prints a stack trace and leaves the screen open.
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if ("1".equals(jsonObject.optString("status"))) {
                    // This Realm instance is closed on both success branches below, before finish
                    // or upDateOK.
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    User realmUser = realm.where(User.class).findFirst();
                    realm.commitTransaction();
                    // With no User stored locally, the screen closes without the success toast or
                    // any update.
                    if (realmUser == null) {
                        realm.close();
                        finish();
                    } else {
                        Toast.makeText(this, R.string.modify_success, Toast.LENGTH_SHORT).show();

                        // Skipped for password changes (mode 1), since their response data is not
                        // read.
                        if (flag !=1){ //非修改密码时
                            String userInfo = jsonObject.optString("data");
                            if (!TextUtils.isEmpty(userInfo)) {
                                Gson gson = new Gson();
                                User user = gson.fromJson(userInfo, User.class);
                                if (user != null) {
                                    // The head image path is cleared before the user is saved.
                                    user.setHeadImgPath(null);
                                    realm.beginTransaction();
                                    // deleteAll empties every table in the default Realm, not just
                                    // User, so afterwards the store holds only the new user.
                                    realm.deleteAll();
                                    realm.copyToRealm(user);
                                    realm.commitTransaction();
                                }
                            }
                        }
                        realm.close();
                        upDateOK();
                    }
                } else if ("-9".equals(jsonObject.optString("status"))) {
                    finish();
                } else {
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void upDateOK() {
        finish();
    }


    /**
     * 获取验证码结果
     */
    @UiThread
    void handleCheckCode(String res) {
        // A failure restores the button and clears the code field; success starts the countdown
        // and keeps the button unclickable; a JSON error re-enables the button but leaves its
        // text.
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
                    // A new MyTask is made for every send because a cancelled TimerTask cannot be
                    // scheduled again. The first tick comes after 1000 ms and then one every 1000
                    // ms.
                    myTask = new MyTask();
                    mTimer.schedule(myTask, 1000, 1000);
                    Toast.makeText(this, getString(R.string.has_send_code), Toast.LENGTH_SHORT).show();
                } else if ("-9".equals(jsonObject.optString("status"))) {
                    finish();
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
     * 清除用户名
     */
    @Click(R.id.person_info_update_username_delete)
    void deleteUserName() {
        etUserName.setText("");
    }


    /**
     * 提交手机号
     */
    @Click(R.id.person_info_update_button_commit)
    void submitPhone() {
        // Checks run in order: phone format, then a non-empty code. The name goes as an empty
        // string.
        phone = etPhone.getText().toString().trim();
        smsCode = etCheckCode.getText().toString().trim();
        if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(getApplicationContext(), getString(R.string.code_not_null), Toast.LENGTH_LONG).show();
        } else {
            saveMember("",phone,smsCode);
        }
    }

    /**
     * 提交新密码
     */
    @Click(R.id.person_info_update_pwd_button_commit)
    void submitPwd() {
        // Checks run in order: both fields non-empty, new password matches the confirmation, new
        // differs from old. For example old "abc", new "abc" and confirm "abc" pass the first two
        // checks and stop at the third.
        oldPwd = etOldPwd.getText().toString().trim();
        newPwd = etNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            Toast.makeText(getApplicationContext(), R.string.pwd_not_null, Toast.LENGTH_LONG).show();
        } else if (!newPwd.equals(etNewPwd2.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), R.string.pwd_not_same, Toast.LENGTH_LONG).show();
        } else if (newPwd.equals(oldPwd)) {
            Toast.makeText(getApplicationContext(), R.string.pwd_same_as_old, Toast.LENGTH_LONG).show();

        } else {
            updatePwd();
        }
    }


    /**
     * 点击获取验证码
     */
    @Click(R.id.person_info_update_check_code_get)
    void getCheckCode() {
        // The number must be well formed and different from userPhone before a code is requested.
        phone = etPhone.getText().toString().trim();
        if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_LONG).show();
        } else if (phone.equals(userPhone)) {
            Toast.makeText(this, R.string.phone_same_as_old, Toast.LENGTH_SHORT).show();
        } else {
            // The button is disabled before the request so repeated taps cannot send twice. It
            // comes back through a failure in handleCheckCode or at the end of the countdown.
            btnGetCode.setClickable(false);
            showProgressDialog(R.string.please_wait, R.string.getCode);
            getCheckCodeFromServer();
        }
    }


    // ************************************倒计时********************************

    private class MyTask extends TimerTask {
        /**
         * Countdown length in ticks of one second. After the first second the button reads "299
         * s", and on the 300th tick count hits 0 and the button resets.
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
            // The decrement runs on the Timer thread, and the view changes are posted with
            // runOnUiThread because widgets may only be touched on the main thread.
            count--;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnGetCode.setText(count + " s");
                    if (count == 0) {
                        btnGetCode.setText(getString(R.string.again_get_code));
                        etCheckCode.setText("");
                        btnGetCode.setClickable(true);
                        // Cancels only this task; mTimer stays usable for the next code send.
                        stop();
                    }
                }
            });
        }
    }

}
