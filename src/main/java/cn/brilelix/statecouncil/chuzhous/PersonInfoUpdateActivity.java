/*
 * Screen that edits one account field (display name, phone number or password), chosen by the flag
 * extra, which decides the section shown and whether a save menu exists. Each edit runs as a
 * background HTTP request whose raw body goes to a UI-thread handler that parses the JSON status:
 * "1" is success, "-9" closes the screen, and anything else shows the server's desc text. A phone
 * change first needs an SMS code, and a successful code request starts a 300-tick countdown on the
 * code button through the shared Timer. After a successful name or phone save, the local Realm
 * store is replaced with the user returned in the response before the screen finishes.
 */
package cn.brilelix.statecouncil.chuzhous;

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

import cn.brilelix.statecouncil.chuzhous.model.User;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.chuzhous.utils.CheckValidity;
import cn.brilelix.statecouncil.chuzhous.utils.RetrofitUtil;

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

@EActivity(R.layout.activity_person_info_update)
public class PersonInfoUpdateActivity extends BaseThemeActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.person_info_update_title)
    TextView tvTitle;

    @ViewById(R.id.person_info_update_username_ly)
    LinearLayout lyUserName;

    @ViewById(R.id.person_info_update_phone_ly)
    LinearLayout lyPhone;

    @ViewById(R.id.person_info_update_pwd_ly)
    LinearLayout lyPwd;

    @ViewById(R.id.person_info_update_username)
    EditText etUserName;

    @ViewById(R.id.person_info_update_phone)
    EditText etPhone;

    @ViewById(R.id.person_info_update_new_pwd)
    EditText etNewPwd;

    @ViewById(R.id.person_info_update_new_pwd2)
    EditText etNewPwd2;

    @ViewById(R.id.person_info_update_old_pwd)
    EditText etOldPwd;

    @ViewById(R.id.person_info_update_check_code)
    EditText etCheckCode;

    @ViewById(R.id.person_info_update_check_code_get)
    Button btnGetCode;

    /**
     * Expected values are "1" for name, "2" for phone and "3" for password; any other value
     * changes no visibility or title and inflates no menu.
     */
    @Extra
    String flag;

    /**
     * Sent with every request to identify the account being changed.
     */
    @Extra
    long userId;

    /**
     * Prefills the name field and is compared with the edited name to reject an unchanged name.
     */
    @Extra
    String userName;

    /**
     * Compared with the entered number so a code is not requested for the phone already on file.
     */
    @Extra
    String userPhone;

    /**
     * These fields are filled from the inputs on the UI thread just before the background methods
     * read them, so they must be set before those calls start.
     */
    private String nickname;
    private String smsCode;
    private String oldPwd;
    private String newPwd;
    private String phone;

    /**
     * One Timer for the whole screen; each successful code request schedules a new MyTask on it.
     */
    private Timer mTimer = new Timer();
    private MyTask myTask;

    /**
     * Used only for the SMS code request; both save requests go through App.retrofitEX8 instead.
     */
    Retrofit retrofit;

    /**
     * Runs once the injected views exist, so the toolbar, fields and mode can be set up here.
     */
    @AfterViews
    void setView() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The menu item exists only in name mode, so this is the only path that saves a
                // new name.
                if (item.getItemId() == R.id.action_person_info){
                    nickname = etUserName.getText().toString().trim();
                    // If the userName extra is null, equals returns false and the save goes ahead.
                    if (nickname.equals(userName)){
                        Toast.makeText(PersonInfoUpdateActivity.this, R.string.name_same, Toast.LENGTH_SHORT).show();
                    }else {
                        // Phone and code are passed as empty strings, so this request only carries
                        // the new name.
                        saveMember(nickname, "", "");
                    }
                }
                return true;
            }
        });
        // A null extra gives an empty field, and the selection call puts the cursor after the
        // existing text.
        etUserName.setText(userName!=null?userName:"");
        etUserName.setSelection(etUserName.getText().length());
        selectMode();
        // A separate client with connect and read timeouts of 200 * 1000 and the interceptor
        // turned off.
        retrofit = new RetrofitUtil()
                .setConnect_timeout(200 * 1000)
                .setRead_timeout(200 * 1000)
                .setInterceptor(false)
                .setRetrofit();
    }

    /**
     * Shows exactly one of the three input sections and the matching title for modes "1" to "3".
     */
    private void selectMode() {
        if ("1".equals(flag)){ //修改用户名
            tvTitle.setText(R.string.set_account);
            lyUserName.setVisibility(View.VISIBLE);
            lyPhone.setVisibility(View.GONE);
            lyPwd.setVisibility(View.GONE);
        }else if ("2".equals(flag)){ //修改预留手机号
            tvTitle.setText(R.string.set_phone);
            lyUserName.setVisibility(View.GONE);
            lyPhone.setVisibility(View.VISIBLE);
            lyPwd.setVisibility(View.GONE);
        }else if ("3".equals(flag)){ //修改密码
            tvTitle.setText(R.string.set_pwd);
            lyUserName.setVisibility(View.GONE);
            lyPhone.setVisibility(View.GONE);
            lyPwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The return value of true keeps the menu shown even when nothing is inflated in the phone
        // and password modes.
        super.onCreateOptionsMenu(menu);
        if ("1".equals(flag)){
            getMenuInflater().inflate(R.menu.person_info_update_menu, menu);
        }
        return true;
    }

    @Click(R.id.person_info_update_username_del)
    void deleteUserName(){
        etUserName.setText("");
    }

    /**
     * The button is made unclickable before the request so repeated taps cannot send more
     * requests. It is made clickable again by handleCheckCode on failure or by MyTask when the
     * countdown ends.
     */
    @Click(R.id.person_info_update_check_code_get)
    void getCheckCode(){
        phone = etPhone.getText().toString().trim();
        if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_LONG).show();
        } else if(phone.equals(userPhone)){
            Toast.makeText(this, R.string.phone_same_as_old, Toast.LENGTH_SHORT).show();
        }else {
            btnGetCode.setClickable(false);
            showProgressDialog(R.string.please_wait, R.string.getCode);
            getCheckCodeFromServer();
        }
    }

    /**
     * execute() blocks, which is why this runs off the main thread. The body is read to a string
     * before it is closed, and a null response, a null body or an IOException all become
     * handleCheckCode(null).
     */
    @Background
    void getCheckCodeFromServer(){
        String url = "https://www.city-portal.example/mobile/getCzSmsCode";
        long siteId = 2653861;
        try {
            Response<ResponseBody> response = retrofit.create(EX8Api.class)
                                                      .getSmsCode(url, siteId, phone, userId)
                                                      .execute();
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

    /**
     * Always dismisses the dialog shown by getCheckCode. On status "1" the button stays
     * unclickable until MyTask reaches zero. A JSON parse failure makes the button clickable again
     * but leaves its label unchanged.
     */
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
                    myTask = new MyTask();
                    // The first tick runs after 1000 ms and then every 1000 ms, so 300 ticks take
                    // about 300 seconds.
                    mTimer.schedule(myTask, 1000, 1000);
                    Toast.makeText(this, getString(R.string.has_send_code), Toast.LENGTH_SHORT).show();
                }else if ("-9".equals(jsonObject.optString("status"))){
                    finish();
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
     * Needs a valid phone and a non-empty code. The name is sent empty, so saveMember carries only
     * the phone and code, and handleRes is called in mode 0.
     */
    @Click(R.id.person_info_update_phone_submit)
    void submitPhone(){
        phone = etPhone.getText().toString().trim();
        smsCode = etCheckCode.getText().toString().trim();
        if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_LONG).show();
        }else if (TextUtils.isEmpty(smsCode)){
            Toast.makeText(getApplicationContext(), getString(R.string.code_not_null), Toast.LENGTH_LONG).show();
        }else {
            saveMember("", phone, smsCode);
        }
    }

    /**
     * Checks run in order: either password empty, then new and confirm differ, then new equals
     * old. For example, old "a1" with new and confirm both "b2" passes all three checks and calls
     * updatePwd.
     */
    @Click(R.id.person_info_update_pwd_next)
    void submitPwd(){
        oldPwd = etOldPwd.getText().toString().trim();
        newPwd = etNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)){
            Toast.makeText(getApplicationContext(), R.string.pwd_not_null, Toast.LENGTH_LONG).show();
        }else if (!newPwd.equals(etNewPwd2.getText().toString().trim())){
            Toast.makeText(getApplicationContext(), R.string.pwd_not_same, Toast.LENGTH_LONG).show();
        }else if (newPwd.equals(oldPwd)){
            Toast.makeText(getApplicationContext(), R.string.pwd_same_as_old, Toast.LENGTH_LONG).show();
        }else {
            updatePwd();
        }
    }

    /**
     * Shared by the name and phone saves; unused arguments arrive as empty strings and the result
     * is handled in mode 0, which refreshes the cache.
     */
    @Background
    void saveMember(String pName, String pPhone, String pSmsCode){
        String url = "https://www.city-portal.example/mobile/saveMember";
        try {
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class)
                                                                .saveMember(url, userId, pName, "", "", pPhone, pSmsCode)
                                                                .execute();
            if (response != null && response.body() != null){
                handleRes(response.body().string(), 0);
                response.body().close();
            }else {
                handleRes(null, 0);
            }
        }catch (IOException e){
            handleRes(null, 0);
        }
    }

    /**
     * Reads the oldPwd and newPwd fields set by submitPwd and reports in mode 1, which leaves the
     * cached user unchanged.
     */
    @Background
    void updatePwd(){
        String url = "https://www.city-portal.example/mobile/updatePassword";
        try {
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class)
                                                                .updatePwd(url, userId, oldPwd, newPwd)
                                                                .execute();
            if (response != null && response.body() != null){
                String res = response.body().string();
                handleRes(res, 1);
                response.body().close();
            }else {
                handleRes(null, 1);
            }
        } catch (IOException e) {
            handleRes(null, 1);
        }
    }

    /**
     * The flag parameter hides the flag field of the same name: 0 means a name or phone save and 1
     * means a password change. On success, the screen finishes with no success toast when no user
     * is cached; otherwise the toast shows and, in mode 0, the cache is rewritten before
     * finishing.
     */
    @UiThread
    void handleRes(String res, int flag){
        dismissProgressDialog();
        if (res == null){
            Toast.makeText(this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
        }else {
            try {
                JSONObject jsonObject = new JSONObject(res);
                if ("1".equals(jsonObject.optString("status"))){
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // Only the first stored User is looked up, which tells whether any user is
                    // cached.
                    User realmUser = realm.where(User.class).findFirst();
                    realm.commitTransaction();
                    if (realmUser == null){
                        realm.close();
                        finish();
                    }else {
                        Toast.makeText(this, R.string.modify_success, Toast.LENGTH_SHORT).show();
                        if (flag != 1){ //修改用户名和手机号，需用接口返回的结果更新缓存
                            String userInfo = jsonObject.optString("data");
                            if (userInfo != null){
                                // Gson builds the User from the data field of the response.
                                Gson gson = new Gson();
                                User user = gson.fromJson(userInfo, User.class);
                                // The head image path is cleared before the user is stored.
                                user.setHeadImgPath(null);
                                realm.beginTransaction();
                                // deleteAll removes every object in the default Realm, not only
                                // users, so afterwards the store holds just this user.
                                realm.deleteAll();
                                realm.copyToRealm(user);
                                realm.commitTransaction();
                                realm.close();
                            }
                        }
                        upDateOK();
                    }
                }else if ("-9".equals(jsonObject.optString("status"))){
                    finish();
                }else {
                    Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the screen after a successful update.
     */
    private void upDateOK(){
        finish();
    }

    /**
     * Counts down from 300 once per tick. run executes on the Timer thread and only decrements,
     * then posts the label change to the UI thread. The first tick shows "299 s", and at 0 the
     * task resets the button, clears the code field, makes the button clickable and cancels
     * itself.
     */
    private class MyTask extends TimerTask {
        private int count = 300;
        public MyTask() {
        }
        private void stop() {
            this.cancel();
        }

        @Override
        public void run() {
            count--;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnGetCode.setText(count + " s");
                    if (count==0) {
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
