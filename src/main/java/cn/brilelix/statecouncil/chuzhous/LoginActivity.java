/*
 * Signs a user in either with an account and password or through a third-party platform, then
 * stores the returned profile locally and moves on to the next screen. Password login runs login,
 * then submitData on a background thread, then handleLoginRes on the UI thread. Platform login
 * runs a click handler into authorize; the ShareSDK callbacks post messages that handleMessage
 * turns into checkUser, then handleCheckUserRes. Both requests share the Retrofit instance built
 * in setView, whose interceptor adds headers, retries and saves cookies. On success the Realm
 * store is wiped and refilled with one User, and loginOK picks the next screen from the ComeFlag
 * extra.
 */
package cn.brilelix.statecouncil.chuzhous;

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

import cn.brilelix.statecouncil.chuzhous.model.User;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.MsgSubActivity_;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.chuzhous.utils.PrefUtil;
import cn.brilelix.statecouncil.chuzhous.utils.RetrofitUtil;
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

/**
 * Implements Handler.Callback so UIHandler can deliver the ShareSDK results back here, and
 * PlatformActionListener so ShareSDK reports authorization outcomes to this activity.
 */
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
     * Optional extra copied into the account field once the views are bound.
     */
    @Extra
    String userId;

    /**
     * Lets only the first success message start a checkUser request; a failure message sets it
     * back to false so a later success can try again.
     */
    boolean hasClick = false;

    private Retrofit retrofit;
    /**
     * Value of what for every platform callback message; the outcome travels in arg1 instead: 1
     * complete, 2 error, 3 cancel.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    /**
     * Set by the first platform button click and never cleared in this class, so further platform
     * clicks on the same instance do nothing.
     */
    private boolean isItemClick;
    /**
     * Read once in setView and sent with both the password and the platform requests.
     */
    private String bdChannelId;

    @AfterViews
    void setView() {
        // Must run before the click handlers call ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        bdChannelId = PrefUtil.getInstance(this).getBdChannelId();

        // Draws the register link underlined.
        tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRegister.getPaint().setAntiAlias(true);
        etAccount.setText(userId);

        // Builds the Retrofit instance used by submitData and checkUser, with both timeouts set to
        // 20000 and the interceptor below enabled.
        retrofit = new RetrofitUtil().
                addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
                    @Override
                    public okhttp3.Response setResponse(Interceptor.Chain chain) throws IOException {
                        Request original = chain.request();
                        // Logs only whether a cookie string is stored, not its value.
                        Logger.d("----cookies---->>>>>>>>  " + !TextUtils.isEmpty(PrefUtil.getInstance(getApplicationContext()).getCookies()));
                        // Request customization: add request headers
                        Request request = original.newBuilder()   //请求前
                                .header("X-Requested-With", "XMLHttpRequest")
                                .header("Cookie", PrefUtil.getInstance(getApplicationContext()).getCookies())
                                .method(original.method(),original.body())
                                .build();
                        // The first attempt; the loop below decides whether to resend.
                        Response response = chain.proceed(request);
                        int tryCount = 0;
                        // Resends the same request while the response is unsuccessful, at most
                        // three more times, so one call can reach the server up to four times; the
                        // last response is returned whatever its status.
                        while (!response.isSuccessful() && tryCount < 3)
                        {
                            Logger.d("Request is not successful - " + tryCount);
                            tryCount++;
                            // retry the request
                            response = chain.proceed(request);     //重试
                        }
                        // OkHttp returns a list for headers, possibly empty, so saveCookies runs
                        // after every completed call and the next request carries the stored value
                        // in its Cookie header.
                        if(response!=null && response.headers("Set-Cookie")!=null) {   //请求后
                            Logger.d("Request is not successful - " + response.headers("Set-Cookie").size());
                            PrefUtil.getInstance(getApplicationContext()).saveCookies(response.headers("Set-Cookie"));
                        }
                        return  response;
                    }
                })
                .setConnect_timeout(20000)
                .setRead_timeout(20000)
                .setInterceptor(true)
                .setRetrofit();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Posts arg1 3, which handleMessage accepts without any action.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // 读取官方提供的参数
        Message msg = new Message();
        // Posts arg1 1 with the platform as obj; handleMessage casts obj to Platform and reads the
        // user id, name and icon from its db.
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        System.out.println(res);
        String userName = platform.getDb().getUserName();
        // 读取综合使用户信息
        String icon = platform.getDb().getUserIcon();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();

        // 操作失败的处理代码
        Message msg = new Message();
        // Posts arg1 2 with the Throwable as obj; the failure branch of handleMessage never reads
        // obj, so no cast to Platform happens there.
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);

        ShareSDK.logDemoEvent(4, platform);
    }

    @Click(R.id.login_qq)
    void qq() {
        // The shared isItemClick flag makes the four platform buttons mutually exclusive:
        // whichever is clicked first is the only one that authorizes.
        if (!isItemClick) {
            isItemClick = true;
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            authorize(qq);
        }
    }

    @Click(R.id.login_sina)
    void weibo() {
        if (!isItemClick) {
            isItemClick = true;
            Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            authorize(sina);
        }
    }

    @Click(R.id.login_wx)
    void weixin() {
        if (!isItemClick) {
            isItemClick = true;
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            authorize(wechat);
        }
    }

    @Click(R.id.login_qzone)
    void qzone() {
        if (!isItemClick) {
            isItemClick = true;
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            authorize(qzone);
        }
    }

    @Click(R.id.login_btn_submit)
    void login() {
        // Both values are trimmed, so input made only of spaces counts as empty and gets the toast
        // instead of a request.
        String name = etAccount.getText().toString().trim();
        String psd = etPwd.getText().toString().trim();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psd)) {
            Toast.makeText(getApplicationContext(), R.string.input_not_null, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog shown here is dismissed in handleLoginRes on every path, including
            // failures.
            showProgressDialog(R.string.please_wait, R.string.logining);
            submitData(name, psd, bdChannelId);
        }
    }

    @Background
    void submitData(String name, String psd, String bdChannelId){
        String url = "https://www.portal.example/mobile/checkLogin";
        long siteId = 2653861L;
        try {
            retrofit2.Response<ResponseBody> response = retrofit.create(EX8Api.class).
                    checkUser(url, siteId, name, psd, bdChannelId, "ANDROID").
                    execute();
            if(response.body() != null){
                // The body is read into a string before close, so handleLoginRes gets the text
                // even though the stream is closed right after.
                handleLoginRes(response.body().string(), name);
                response.body().close();
            }else {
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
        if(res == null){
            Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
        }else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(jsonObject == null){
                Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
            }else if("1".equals(jsonObject.optString("status"))){
                Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
                String userInfo = jsonObject.optString("data");
                if(userInfo != null){
                    Gson gson = new Gson();
                    User user = gson.fromJson(userInfo, User.class);
                    // The password path keeps no head image, while the platform path stores the
                    // platform icon here.
                    user.setHeadImgPath(null);
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // deleteAll inside the transaction removes every stored object of all types,
                    // so after commit the store holds only this user.
                    realm.deleteAll();
                    realm.copyToRealm(user);
                    realm.commitTransaction();
                    realm.close();
                }
                loginOK();
            }else {
                Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes any still-valid stored account first so the platform asks for a fresh authorization,
     * registers this activity as the listener for the results and then closes this screen.
     */
    private void authorize(Platform plat) {
        if (plat.isValid()) {
            plat.removeAccount();
        }

        // 使用SSO授权，通过客户单授权
        plat.authorize();
        plat.SSOSetting(false);

        plat.showUser(null);
        plat.setPlatformActionListener(this);

        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                // 成功
                Platform plat = (Platform) msg.obj;
                if(!hasClick){
                    // Sends the platform's user id, nickname, platform name and icon to the server
                    // check; hasClick stops a repeated success message from sending it twice.
                    checkUser(plat.getDb().getUserId(), plat.getDb().getUserName(), plat.getName(),plat.getDb().getUserIcon());
                    hasClick = true;
                }


                break;
            }
            case 2: {
                // 失败
                hasClick = false;
                // Clearing hasClick here lets a later successful authorization start the server
                // check again.
                Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                break;
            }
            case 3: {
                // 取消
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Background
    void checkUser(String openId, String nickName, String platform, String userIcon){
        String url = "https://www.portal.example/mobile/checkPlatform";
        long siteId = 2653861L;
        try {
            retrofit2.Response<ResponseBody>  response = retrofit.create(EX8Api.class).
                    checkPlatform(url, siteId, openId, platform, bdChannelId, "ANDROID")
                    .execute();
            if(response.body() != null){
                handleCheckUserRes(response.body().string(), platform, openId, nickName, userIcon);
                response.body().close();
            }else {
                handleCheckUserRes(null, platform, openId, nickName, userIcon);
            }
        } catch (IOException e) {
            handleCheckUserRes(null, platform, openId, nickName, userIcon);
            e.printStackTrace();
        }
    }

    @UiThread
    void handleCheckUserRes(String res, String platform, String openId, String nickName, String userIcon) {
        dismissProgressDialog();
        if(res == null){
            Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
        }else {
            Log.e("res--- ", "" +res);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("jsonObject  ", ""  + jsonObject);
            if(jsonObject == null){
                Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
            }else if("1".equals(jsonObject.optString("status"))){
                Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();

                String userInfo = jsonObject.optString("data");
                if(userInfo != null){
                    Gson gson = new Gson();
                    User user = gson.fromJson(userInfo, User.class);
                    user.setHeadImgPath(userIcon);
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.deleteAll();
                    realm.copyToRealm(user);
                    realm.commitTransaction();
                    realm.close();
                }

                loginOK();
            }else {
                loginError(platform, openId, nickName);
            }
        }
    }

    /**
     * Opens the registration screen with the platform name, open id and nickname as extras under
     * these three keys, then closes this screen.
     */
    private void loginError(String platform, String openId, String nickName) {
        openActivity(RegiActivity_.class, new String[]{"platform","openId", "platNickName"},
                new Object[]{platform, openId, nickName});
        finish();
    }

    @Click(R.id.login_forget_pwd)
    void findPwd(View view){
        // Leaves this screen open underneath, unlike register, which finishes it.
        openActivity(FindPwdActivity_.class);
    }

    @Click(R.id.login_register)
    void register(View view){
        openActivity(RegiActivity_.class);
        finish();
    }

    private void loginOK() {
        // ComeFlag defaults to -1 when absent. 101 opens the message screen with title, classCode
        // and msgId copied from this intent; 198 opens nothing and only finishes; any other value
        // goes to MainActivity_. Example: no extra gives -1, which is neither 101 nor 198, so
        // MainActivity_ opens.
        if (101 == (getIntent().getIntExtra("ComeFlag", -1))) {
            openActivity(MsgSubActivity_.class, new String[]{"title", "classCode", "msgId"},
                    new Object[]{getIntent().getStringExtra("title"),
                            getIntent().getStringExtra("classCode"),
                            getIntent().getStringExtra("msgId")});
        } else if (198 != (getIntent().getIntExtra("ComeFlag", -1))) {
            openActivity(MainActivity_.class);
        }
        finish();
    }

}
