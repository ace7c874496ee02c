package cn.brilelix.statecouncil.anjianju;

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

import cn.brilelix.statecouncil.anjianju.model.User;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.anjianju.utils.CheckValidity;
import cn.brilelix.statecouncil.anjianju.utils.RetrofitUtil;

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
 * 个人信息更改
 *
 */
@EActivity(R.layout.activity_person_info_update)
public class PersonInfoUpdateActivity extends BaseThemeActivity {

    /**
     * 1 设置帐号（昵称） 2 设置手机号码 3 设置密码
     */
    @Extra
    String flag;
    @Extra
    long userId;
    @Extra
    String userName;
    @Extra
    String userPhone;
    @ViewById
    Toolbar toolbar;
    @ViewById(R.id.person_info_update_title)
    TextView tvTitle;
    @ViewById(R.id.person_info_update_username_ly)
    LinearLayout lyUserName;
    @ViewById(R.id.person_info_update_username)
    EditText etUserName;
    @ViewById(R.id.person_info_update_phone_ly)
    LinearLayout lyPhone;
    @ViewById(R.id.person_info_update_phone)
    EditText etPhone;
    @ViewById(R.id.person_info_update_check_code)
    EditText etCheckCode;
    @ViewById(R.id.person_info_update_check_code_get)
    Button btnGetCode;
    @ViewById(R.id.person_info_update_pwd_ly)
    LinearLayout lyPwd;
    @ViewById(R.id.person_info_update_old_pwd)
    EditText etOldPwd;
    @ViewById(R.id.person_info_update_new_pwd)
    EditText etNewPwd;
    @ViewById(R.id.person_info_update_new_pwd2)
    EditText etNewPwd2;
    // 计数器
    private Timer mTimer = new Timer();
    private MyTask myTask;
    private Retrofit retrofit;
    private String newPwd;
    private String oldPwd;
    private String nickname;
    private String phone;
    private String smsCode;

    @AfterViews
    void setView() {
        // 设置标题栏
        setSupportActionBar(toolbar);
        @SuppressWarnings("ConstantConditions") ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // 昵称
                if (item.getItemId() == R.id.action_person_info) {
                    // 请求网络
                    nickname = etUserName.getText().toString().trim();
                    if (nickname.equals(userName)) {
                        Toast.makeText(PersonInfoUpdateActivity.this, R.string.name_same, Toast.LENGTH_SHORT).show();
                    } else {
                        saveMember(nickname, "", "");
                    }

                }
                return true;
            }
        });
        // 昵称
        etUserName.setText(userName != null ? userName : "");
        etUserName.setSelection(etUserName.getText().length());

        selectMode();

        retrofit = new RetrofitUtil().setConnect_timeout(200000).setRead_timeout(200000).setInterceptor(false).setRetrofit();
    }

    /**
     * 根据标识显示不同模式：账号、手机、密码
     */
    private void selectMode() {
        if ("1".equals(flag)) {// 昵称/account/nickName
            // 标题
            tvTitle.setText(R.string.set_account);
            // 布局
            lyUserName.setVisibility(View.VISIBLE);
            lyPhone.setVisibility(View.GONE);
            lyPwd.setVisibility(View.GONE);
        } else if ("2".equals(flag)) {// 手机/phone
            // 标题
            tvTitle.setText(R.string.set_phone);
            // 布局
            lyUserName.setVisibility(View.GONE);
            lyPhone.setVisibility(View.VISIBLE);
            lyPwd.setVisibility(View.GONE);
        } else if ("3".equals(flag)) {// 密码/pwd
            // 标题
            tvTitle.setText(R.string.set_pwd);
            // 布局
            lyUserName.setVisibility(View.GONE);
            lyPhone.setVisibility(View.GONE);
            lyPwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if ("1".equals(flag)) {
            getMenuInflater().inflate(R.menu.person_info_update_menu, menu);
        }
        return true;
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

    @Click(R.id.person_info_update_username_clear)
    void deleteUserName() {
        etUserName.setText("");
    }

    /**
     * 获取验证码
     */
    @Click(R.id.person_info_update_check_code_get)
    void getCheckCode() {
        // 获取手机号码
        phone = etPhone.getText().toString().trim();
        // 判空+判格式
        if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_LONG).show();
        } else if (phone.equals(userPhone)) {
            Toast.makeText(this, R.string.phone_same_as_old, Toast.LENGTH_SHORT).show();
        } else {
            // 防止多次点击获取验证码
            btnGetCode.setClickable(false);
            // 提示
            showProgressDialog(R.string.please_wait, R.string.getCode);
            // 后台获取验证码
            getCheckCodeFromServer();
        }
    }


    @Click(R.id.person_info_update_phone_update)
    void submitPhone() {
        phone = etPhone.getText().toString().trim();
        smsCode = etCheckCode.getText().toString().trim();
        if (!CheckValidity.isMobile(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone_format_wrong), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(getApplicationContext(), getString(R.string.code_not_null), Toast.LENGTH_LONG).show();
        } else {
            // 调用服务器保存接口
            saveMember("", phone, smsCode);
        }
    }

    @Click(R.id.person_info_update_pwd_update)
    void submitPwd() {
        oldPwd = etOldPwd.getText().toString().trim();
        newPwd = etNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            Toast.makeText(getApplicationContext(), R.string.pwd_not_null, Toast.LENGTH_LONG).show();
        } else {
            String newPwd2 = etNewPwd2.getText().toString().trim();
            if (!newPwd.equals(newPwd2)) {
                Toast.makeText(getApplicationContext(), R.string.pwd_not_same, Toast.LENGTH_LONG).show();
            } else if (newPwd.equals(oldPwd)) {
                Toast.makeText(getApplicationContext(), R.string.pwd_same_as_old, Toast.LENGTH_LONG).show();
            } else {
                // 提交到服务器
                updatePwd();
            }
        }
    }

    /**
     * 保存修改
     */
    @Background
    void saveMember(String pName, String pPhone, String pSmsCode) {
        String url = "https://www.safety-portal.example//mobile/saveMember";
        try {
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class)
                    .saveMember(url, userId, pName, "", "", pPhone, pSmsCode)
                    .execute();
            if (response != null && response.body() != null) {
                String res = response.body().string();
                handleRes(res, 0);
                response.body().close();
            } else {
                handleRes(null, 0);
            }
        } catch (IOException e) {
            handleRes(null, 0);
        }
    }

    /**
     * 更新密码
     */
    @Background
    void updatePwd() {
        String url = "https://www.safety-portal.example//mobile/updatePassword";
        try {
            Response<ResponseBody> response = App.retrofitEX8.create(EX8Api.class)
                    .updatePwd(url, userId, oldPwd, newPwd)
                    .execute();
            if (response != null && response.body() != null) {
                String res = response.body().string();
                handleRes(res, 1);
                response.body().close();
            } else {
                handleRes(null, 1);
            }
        } catch (IOException e) {
            handleRes(null, 1);
        }
    }

    /**
     * 处理服务器传回的结果
     *
     * @param res  返回结果
     * @param flag 操作标识，0：个人信息 1：密码
     */
    @UiThread
    void handleRes(String res, int flag) {
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(this, R.string.modify_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // 处理服务器数据
        try {
            JSONObject jsonObject = new JSONObject(res);
            if ("1".equals(jsonObject.optString("status"))) {// 返回状态
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                User realmUser = realm.where(User.class).findFirst();
                realm.commitTransaction();
                if (realmUser == null) {
                    realm.close();
                    finish();
                } else {
                    Toast.makeText(this, R.string.modify_success, Toast.LENGTH_SHORT).show();
                    // 更新realm
                    if (flag != 1) {
                        String userInfo = jsonObject.optString("data");
                        if (!TextUtils.isEmpty(userInfo)) {
                            User user;
                            Gson gson = new Gson();
                            user = gson.fromJson(userInfo, User.class);
                            user.setHeadImgPath(null);
                            // 更新realm
                            realm.beginTransaction();
                            realm.deleteAll();
                            realm.copyToRealm(user);
                            realm.commitTransaction();
                            realm.close();
                        }
                    }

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

    private void upDateOK() {
        finish();
    }


    /**
     * 定时任务
     */
    private class MyTask extends TimerTask {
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
