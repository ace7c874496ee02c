/*
 * Signs a user in, either with an account and password or through a third-party social platform.
 * Requests are posted on a background thread and the JSON reply is handled on the UI thread. A
 * successful reply is parsed into a User, stored through UserServer, and the screen closes. A
 * platform account the server does not know is sent on to registration. Every request goes through
 * one Retrofit instance built in setViews, whose interceptor adds headers, retries failed
 * responses and keeps the session cookie in preferences.
 */
package cn.brilelix.statecouncil.ui.activity.user;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.RetrofitUtil;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.util.ListUtil;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.NetInfo;
import cn.brilelix.statecouncil.util.Prefs_;
import cn.brilelix.statecouncil.util.ShareSDKUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.brilelix.sun.appconfigure.Constants;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseThemeActivity implements Handler.Callback {
    @ViewById
    Toolbar toolbar;
    @ViewById
    EditText account, password;
    @ViewById
    ImageView weibo, weixin;
    @Pref
    Prefs_ myPrefs;

    /**
     * Built once in initRetrofit and shared by both login paths, so it is only usable after
     * setViews has run.
     */
    private Retrofit retrofit;
    private UserServer userServer;
    /**
     * Read from preferences in setViews and sent as "bduserid" with every login request.
     */
    private String bdChannelId;
    /**
     * Set when a platform login request is sent. Cleared by a failure message, an empty server
     * reply or a reply that cannot be parsed.
     */
    private boolean hasClick;

    @AfterViews
    void setViews() {
        setToolBar(toolbar);
        // The SDK is initialised here so that the platform lookups in the click handlers can find
        // their platforms.
        ShareSDK.initSDK(this);
        bdChannelId = myPrefs.bdChannelId().get();
        userServer = new UserServer();
        initRetrofit();
    }

    @Click(R.id.login)
    void login(View v) {
        // Both inputs are trimmed, so a field holding only spaces counts as empty and checkAccount
        // rejects it.
        String _account = account.getText().toString().trim();
        String _password = password.getText().toString().trim();
        checkAccount(_account, _password);
    }

    private void checkAccount(String name, String psd) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psd)) {
            showToastInUI(R.string.input_not_null);
        } else {
            // The dialog opened here is closed by submit when the reply is empty, or by handleData
            // otherwise.
            showProgressDialog(R.string.please_wait, R.string.logining);
            submit(name, psd);
        }
    }

    /**
     * Runs off the UI thread.
     */
    @Background
    void submit(String _account, String _password) {
        // Form fields for the account login endpoint; "bdtype" is always the fixed value
        // "ANDROID".
        Map<String, Object> map = new HashMap<>();
        map.put("siteId", Constants.siteId);
        map.put("uid", _account);
        map.put("password", _password);
        map.put("bduserid", bdChannelId);
        map.put("bdtype", "ANDROID");
        String servData = NetHelper.postByFieldMap("https://www.city-portal.example/mobile/checkLogin", retrofit, map);
        // TextUtils.isEmpty also covers a null reply, so both null and "" are reported as a server
        // error.
        if (TextUtils.isEmpty(servData)) {
            dismissProgressDialog();
            showToastInUI(R.string.server_error);
        } else {
            handleData(servData);
        }
    }

    @UiThread
    void handleData(String servData) {
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt yields 0 when "status" is missing or not a number, so such a reply is treated
            // as a failure. For example, {"status":1,"data":{...}} takes the success branch, while
            // {"desc":"x"} shows "x".
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                showToastInUI(R.string.login_success);
                String userInfo = jsonObject.optString("data");
                if (userInfo != null) {
                    User user = new Gson().fromJson(userInfo, User.class);
                    // Account logins clear the avatar path, whereas platform logins set it to the
                    // platform icon.
                    user.setHeadImgPath(null);
                    userServer.addUserToRealm(user);
                    // Here the screen closes only inside the branch that stores the user.
                    finish();
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, because the dialog was already dismissed at the
            // top of the method.
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Click(R.id.find_password)
    void findPwd(View v) {
        openActivity(FindPsdActivity_.class);
    }

    @Click(R.id.register)
    void register(View v) {
        openActivity(RegisterActivity_.class);
    }

    @Click(R.id.qq)
    void qq(View v) {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        authorize(qq);
    }

    @Click(R.id.weibo)
    void weibo(View v) {
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        authorize(sina);
    }

    @Click(R.id.weixin)
    void weixin(View v) {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        authorize(wechat);
    }

    @Click(R.id.qzone)
    void qzone(View v) {
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        authorize(qzone);
    }

    public void initRetrofit() {
        // Both timeouts are 20000 ms, which is 20 seconds each.
        retrofit = new RetrofitUtil().setConnectTimeout(20000).setReadTimeout(20000).setInterceptor(true).addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
            @Override
            public Response setResponse(Interceptor.Chain chain) throws IOException {
                // With no network type the toast is shown, but the request still goes ahead.
                if (TextUtils.isEmpty(NetInfo.getNetworkType(LoginActivity.this.getApplicationContext()))) {
                    showToastInUI(R.string.network_fail);
                }
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("X-Requested-With", "XMLHttpRequest")
                        .header("Cookie", myPrefs.cookies().get())
                        .method(original.method(), original.body())
                        .build();
                Response response = chain.proceed(request);
                int tryCount = 0;
                // One first attempt plus at most three retries gives four requests at most. Each
                // failed response is closed before the next call so its connection is released.
                while (!response.isSuccessful() && tryCount < 3) {
                    tryCount++;
                    response.close();
                    response = chain.proceed(request);
                }
                if (response.headers("Set-Cookie") != null) {
                    // The joined Set-Cookie values replace the stored cookie string, and the next
                    // request sends them.
                    myPrefs.edit().cookies().put(ListUtil.list2String(response.headers("Set-Cookie"))).apply();
                }
                return response;
            }
        }).setRetrofit();
    }

    @Override
    protected void onDestroy() {
        // The Realm held by UserServer is closed before the superclass teardown.
        userServer.closeRealm();
        super.onDestroy();
    }

    private void authorize(Platform plat) {
        if (!hasClick()) {
            // Authorization starts only when hasClick() returns false.
            ShareSDKUtil.getInstance().authorize(this, plat);
        }
    }

    public static final String PLATFORM = "platform";
    public static final String OPENID = "openId";
    public static final String PLATNICKNAME = "platNickName";

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 of 1 carries an authorized Platform in obj, and 2 signals failure; any other value
        // is ignored.
        switch (msg.arg1) {
            case 1: {
                //登录
                Platform plat = (Platform) msg.obj;
                // The flag keeps a repeated success message from sending a second platform login.
                // A failure message or a failed platform login clears it.
                if (!hasClick) {
                    showProgressDialog(R.string.please_wait, R.string.logining);
                    // The platform user id is posted as openId and the platform name as openType.
                    // The user name and icon travel along for the reply handling.
                    submitPlatfrom(plat.getDb().getUserId(), plat.getDb().getUserName(), plat.getName(), plat.getDb().getUserIcon());
                    hasClick = true;
                }
            }
            break;
            case 2: {
                //失败
                hasClick = false;
                showToastInUI(R.string.login_fail);
            }
            break;
        }
        // Returning false lets the Handler's own handleMessage process the message as well.
        return false;
    }

    @Background
    void submitPlatfrom(String openId, String userName, String name, String userIcon) {
        // Only the ids and the platform type are posted; the user name and icon are passed through
        // unchanged to handlePlatfrom.
        Map<String, Object> map = new HashMap<>();
        map.put("siteId", Constants.siteId);
        map.put("openId", openId);
        map.put("openType", name);
        map.put("bduserid", bdChannelId);
        map.put("bdtype", "ANDROID");
        String servData = NetHelper.postByFieldMap("https://www.city-portal.example/mobile/checkPlatform", retrofit, map);
        if (TextUtils.isEmpty(servData)) {
            hasClick = false;
            dismissProgressDialog();
            showToastInUI(R.string.server_error);
        } else {
            handlePlatfrom(servData, openId, userName, name, userIcon);
        }
    }

    @UiThread
    void handlePlatfrom(String servData, String openId, String userName, String name, String userIcon) {
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A status of 0 means the server has no linked account. The platform name, openId and
            // nickname are then passed to registration instead of signing in.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                Map<String, Object> map = new HashMap<>();
                map.put(PLATFORM, name);
                map.put(OPENID, openId);
                map.put(PLATNICKNAME, userName);
                openActivity(RegisterActivity_.class, map);
            } else {
                showToastInUI(R.string.login_success);
                String userInfo = jsonObject.optString("data");
                if (userInfo != null) {
                    User user = new Gson().fromJson(userInfo, User.class);
                    // Keeps the platform avatar URL as the user's head image.
                    user.setHeadImgPath(userIcon);
                    userServer.addUserToRealm(user);
                }
            }
            // The screen closes in both branches, so the login screen is gone once registration
            // opens.
            finish();
        } catch (JSONException e) {
            // Clearing the flag lets the next success message start a new platform login.
            hasClick = false;
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
