/*
 * Login screen with account-and-password login and third-party login through ShareSDK. setView
 * sets up the toolbar, reads the stored push channel id and builds a Retrofit client whose
 * interceptor adds a cookie header, retries failed responses and saves Set-Cookie headers.
 * Password login runs login, then submitData on a background thread, then handleLoginRes on the UI
 * thread. Third-party callbacks are posted as messages to handleMessage, which leads to checkUser
 * in the background and handleCheckUserRes on the UI thread. On success either path stores the
 * returned User in Realm and leaves through loginOK, and an unbound third-party account is sent to
 * registration.
 */
package cn.brilelix.statecouncil.anjianju;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.model.User;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.MsgSubActivity_;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.anjianju.utils.PrefUtil;
import cn.brilelix.statecouncil.anjianju.utils.RetrofitUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.orhanobut.logger.Logger;

import io.realm.Realm;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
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

import retrofit2.Retrofit;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseThemeActivity implements Handler.Callback, PlatformActionListener {
    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.login_account)
    EditText etAccount;
    @ViewById(R.id.login_pwd)
    EditText etPwd;
    @ViewById(R.id.login_register)
    TextView tvRegister;
    /**
     * Pre-fills the account field when the launching intent carries it; a null value leaves the
     * field empty.
     */
    @Extra
    String userId;
    /**
     * Loaded from preferences in setView and sent with both the password and the third-party login
     * request.
     */
    private String bdChannelId;// 百度推送channedId

    /**
     * Set as msg.what on every callback message, but handleMessage switches on arg1, not on this
     * value.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    private Retrofit retrofit;
    /**
     * Set by the first third-party button press so later presses are ignored; nothing in this
     * class sets it back to false.
     */
    private boolean isItemClick;

    /**
     * Runs after view injection, so the toolbar, tvRegister and etAccount are non-null here. The
     * retrofit client built at the end must exist before any login request, because both
     * background methods use it.
     */
    @AfterViews
    void setView() {
        ShareSDK.initSDK(this);
        setSupportActionBar(toolbar);
        // The action bar is present only because setSupportActionBar was called on the line above.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        bdChannelId = PrefUtil.getInstance(this).getBdChannelId();
        tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tvRegister.getPaint().setAntiAlias(true);//抗锯齿
        etAccount.setText(userId);
        retrofit = new RetrofitUtil().addIInterceptorListener(new
                RetrofitUtil.IInterceptorListener() {
                    @Override
                    public Response setResponse(Interceptor.Chain chain) throws IOException {
                        Request original = chain.request();
                        Logger.d("----cookies---->>>>>>>>  attached");
                        // Request customization: add request headers
                        Request.Builder requestBuilder = original.newBuilder()
                                .header("X-Requested-With", "XMLHttpRequest")
                                .header("Cookie", PrefUtil.getInstance(getApplicationContext())
                                        .getCookies())
                                .method(original.method(), original.body());

                        Request request = requestBuilder.build();
                        // At most three retries follow the first attempt, so a request that keeps
                        // failing is sent four times (tryCount 0, 1, 2, 3); the last response is
                        // returned whatever its status.
                        Response response = chain.proceed(request);
                        int tryCount = 0;
                        while (!response.isSuccessful() && tryCount < 3) {
                            Logger.d("Request is not successful - " + tryCount);
                            tryCount++;
                            // retry the request
                            response = chain.proceed(request);
                        }
                        // Set-Cookie values from the final response are saved, and the Cookie
                        // header added above sends them with the next request, which keeps the
                        // server session across calls.
                        if (response != null && response.headers("Set-Cookie") != null) {
                            Logger.d("Saving Set-Cookie headers");
                            PrefUtil.getInstance(getApplicationContext()).saveCookies(response
                                    .headers
                                            ("Set-Cookie"));
                        }
                        return response;
                    }
                }).setConnect_timeout(20000).setRead_timeout(20000).setInterceptor(true)
                .setRetrofit();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Each callback is packed into a message and handed to UIHandler, which passes it to
        // handleMessage; arg1 carries the outcome: 1 complete, 2 error, 3 cancel.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        // handleMessage has no case for 3, so a cancel shows nothing to the user.
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        System.out.println(res);
        platform.getDb().getUserName();
        platform.getDb().getUserIcon();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = i;
        // For errors obj holds the throwable, not the platform; the failure branch in
        // handleMessage does not read obj.
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);

        ShareSDK.logDemoEvent(4, platform);
    }


    @Click(R.id.login_qq)
    void qq() {
        // Only the first press on any of the four platform buttons starts an authorization.
        if (!isItemClick) {
            isItemClick = true;
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            authorize(qq);
        }
    }

    @Click(R.id.login_wb)
    void weibo() {
        if (!isItemClick) {
            isItemClick = true;
            Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            authorize(sina);
        }
    }

    @Click(R.id.login_weixin)
    void weixin() {
        if (!isItemClick) {
            isItemClick = true;
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            authorize(wechat);
        }
    }

    @Click(R.id.login_zone)
    void qzone() {
        if (!isItemClick) {
            isItemClick = true;
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            authorize(qzone);
        }
    }


    /**
     * 普通登录
     */
    @Click(R.id.login_login)
    void login() {
        // Both fields are trimmed, so input that is only spaces counts as empty and shows the
        // input_not_null toast instead of sending a request.
        String name = etAccount.getText().toString().trim();
        String psd = etPwd.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psd)) {
            showProgressDialog(R.string.please_wait, R.string.logining);
            // The progress dialog shown here is dismissed in handleLoginRes, whatever the result.
            submitData(name, psd, bdChannelId);
        } else {
            Toast.makeText(getApplicationContext(), R.string.input_not_null, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Background
    void submitData(String name, String psd, String bdChannelId) {
        // Runs on a background thread because execute() blocks. A missing body and an IOException
        // both reach handleLoginRes with null, so the dialog is still dismissed.
        String url = "https://www.anhuisafety.gov.cn//mobile/checkLogin";
        long siteId = 4120333L;
        try {
            retrofit2.Response<ResponseBody> response = retrofit.create(EX8Api.class).checkUser(url, siteId,
                    name, psd, bdChannelId, "ANDROID").execute();
            if (response.body() != null) {
                // The body is read into a string before it is closed; string() consumes the
                // stream, so it can be read only once.
                handleLoginRes(response.body().string(), name);
                response.body().close();
            } else {
                handleLoginRes(null, name);
            }
        } catch (IOException e) {
            handleLoginRes(null, name);
            e.printStackTrace();
        }
    }

    @UiThread
    void handleLoginRes(String res, String name) {
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            if ("1".equals(jsonObject.optString("status"))) {//登录成功
                Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
                String userInfo = jsonObject.optString("data");
                if (userInfo != null) {
                    Gson gson = new Gson();
                    User user = gson.fromJson(userInfo, User.class);
                    // A password login has no platform avatar, so the head image path is cleared
                    // here; handleCheckUserRes sets it to the platform icon instead.
                    user.setHeadImgPath(null);
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // deleteAll runs inside the same transaction as the copy, so every object
                    // stored before is removed and the new User replaces it.
                    realm.deleteAll();
                    realm.copyToRealm(user);
                    realm.commitTransaction();
                    realm.close();
                }
                loginOK();
            } else {
                Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * 授权
     *
     * @param plat
     */
    private void authorize(Platform plat) {
        // An existing valid session is removed first, so authorize starts a fresh login instead of
        // reusing stored credentials.
        if (plat.isValid()) {
            // 删除该授权的平台的全部信息
            plat.removeAccount();
        }
        plat.authorize();
        // 使用SSO(如果出现授权失败的情况，可以把SSO机制关掉)
        plat.SSOSetting(false);
        // 显示第三方信息，这个API主要用于展示授权成功的第三方用户的信息
        plat.showUser(null);
        // 设置第三方登录监听
        plat.setPlatformActionListener(this);
        finish();// 结束当前；
    }

    /**
     * Stops repeated success messages from sending checkUser more than once; only a failure
     * message sets it back to false.
     */
    boolean hasClick = false;

    @Override
    public boolean handleMessage(Message msg) {
        // Switches on arg1, the outcome code set by the callbacks above, not on msg.what.
        switch (msg.arg1) {
            case 1: {
                // 成功
                Platform plat = (Platform) msg.obj;
                if (!hasClick) {//设置成不可点击，等待网络请求
                    // The server request uses only the platform user id and platform name;
                    // nickname and icon are passed along for the later steps.
                    checkUser(plat.getDb().getUserId(), plat.getDb().getUserName(), plat.getName
                            (), plat.getDb().getUserIcon
                            ());//获取用户信息
                    hasClick = true;
                }
            }
            break;
            case 2: {
                // 失败
                hasClick = false;
                Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    /**
     * 检测是否已经登录过
     *
     * @param openId   第三方用户ID
     * @param nickName　昵称
     * @param platform　平台
     * @param userIcon　用户头像
     */
    @Background
    void checkUser(String openId, String nickName, String platform, String userIcon) {
        // Works like submitData: a missing body or an IOException reaches handleCheckUserRes as
        // null. Nickname and icon are not sent and are only passed through to the result handler.
        String url = "https://www.anhuisafety.gov.cn//mobile/checkPlatform";
        long siteId = 4120333L;
        try {
            retrofit2.Response<ResponseBody> response = retrofit.create(EX8Api.class)
                    .checkPlatform(url, siteId, openId, platform, bdChannelId, "ANDROID")
                    .execute();
            if (response.body() != null) {
                handleCheckUserRes(response.body().string(), platform, openId, nickName, userIcon);
                response.body().close();
            } else {
                handleCheckUserRes(null, platform, openId, nickName, userIcon);
            }
        } catch (IOException e) {
            handleCheckUserRes(null, platform, openId, nickName, userIcon);
            e.printStackTrace();
        }
    }

    /**
     * 检测用户处理结果
     *
     * @param res
     * @param platform
     * @param openId
     * @param nickName
     */
    @UiThread
    void handleCheckUserRes(String res, String platform, String openId, String nickName, String
            userIcon) {
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
        } else {
            Log.e("res--- ", "" + res);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("jsonObject  ", "" + jsonObject.toString());
            // Any status other than "1" goes to loginError, which opens registration with the
            // platform name, openId and nickname.
            if ("1".equals(jsonObject.optString("status"))) {//查找成功
                Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
                String userInfo = jsonObject.optString("data");
                if (userInfo != null) {
                    Gson gson = new Gson();
                    User user = gson.fromJson(userInfo, User.class);
                    // For third-party logins the platform's icon becomes the stored head image
                    // path.
                    user.setHeadImgPath(userIcon);
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.deleteAll();
                    realm.copyToRealm(user);
                    realm.commitTransaction();
                    realm.close();
                }
                loginOK();
            } else {//未查找到
                loginError(platform, openId, nickName);
            }
        }
    }

    /**
     * 第三方账号未绑定，转到注册
     *
     * @param openId
     * @param nickName
     */
    private void loginError(String platform, String openId, String nickName) {
        // The platform details are passed as extras under the keys platform, openId and
        // platNickName, and the login screen then closes.
        openActivity(RegiActivity_.class, new String[]{"platform", "openId", "platNickName"},
                new Object[]{
                        platform, openId, nickName});
        finish();
    }


    /**
     * 找回密码
     *
     * @param view
     */
    @Click(R.id.login_findpwd)
    void findPwd(View view) {
        // Unlike register, this leaves the login screen open beneath the recovery screen.
        openActivity(FindPwdActivity_.class);
    }

    /**
     * 注册
     *
     * @param view
     */
    @Click(R.id.login_register)
    void register(View view) {
        openActivity(RegiActivity_.class);
        finish();
    }

    private void loginOK() {
        // ComeFlag picks where to go next: 101 opens MsgSubActivity_ and passes on the title,
        // classCode and msgId extras, 198 opens nothing, and any other value, including the -1
        // default when the extra is missing, opens MainActivity_. The login screen finishes in
        // every case.
        if (101 == getIntent().getIntExtra("ComeFlag", -1)) {
            openActivity(MsgSubActivity_.class, new String[]{"title", "classCode", "msgId"},
                    new Object[]{
                            getIntent().getStringExtra("title"), getIntent().getStringExtra
                            ("classCode"),
                            getIntent().getStringExtra("msgId")});
        } else if (198 != getIntent().getIntExtra("ComeFlag",
                -1)) {//注册进来，不需要打开MainActivity
            openActivity(MainActivity_.class);
        }
        finish();
    }


}
