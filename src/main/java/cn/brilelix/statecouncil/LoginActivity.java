/*
 * Runs the login screen in two ways: an account and password posted to the server, or
 * authorization through a third-party platform via ShareSDK, whose user id is then checked with
 * the server. setView sets up the views and the Retrofit client, and it must run before any
 * request. Network calls run in @Background methods and hand the raw response body to @UiThread
 * handlers. On status "1" those handlers replace every stored Realm record with the returned User
 * and route onward in loginOK. Platform callbacks are passed through UIHandler as Messages into
 * handleMessage, and two flags keep one platform login going at a time.
 */
package cn.brilelix.statecouncil;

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

import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.MsgSubActivity_;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.utils.PrefUtil;
import cn.brilelix.statecouncil.net.RetrofitUtil;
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

    /**
     * Message.what value for every platform callback; the outcome goes in arg1 (1 complete, 2
     * error, 3 cancel) and the platform action code in arg2.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    /**
     * Set by the first platform button press and cleared only in handleMessage's error case, so
     * the other platform buttons are ignored meanwhile.
     */
    private boolean isItemClick;
    /**
     * Built in setView with the cookie interceptor; submitData and checkUser use it, so they
     * depend on setView having run.
     */
    private Retrofit retrofit;
    @ViewById
    Toolbar toolbar;
    @ViewById(R.id.login_account)
    EditText etAccount;
    @ViewById(R.id.login_pwd)
    EditText etPwd;
    @ViewById(R.id.login_register)
    TextView tvRegister;
    /**
     * Injected from the launching intent and used to prefill the account field; null leaves the
     * field empty.
     */
    @Extra
    String userId;
    /**
     * Loaded from preferences in setView and sent with both the password login and the platform
     * check.
     */
    private String bdChannelId;
    /**
     * Keeps handleMessage from starting more than one server check per platform login; reset on a
     * platform error.
     */
    boolean hasClick = false;


    /**
     * Runs once the injected views are bound, so the toolbar and the fields are non-null here.
     */
    @AfterViews
    void setView() {
        // Initialized here so it is ready before any platform button calls ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        bdChannelId = PrefUtil.getInstance(this).getBdChannelId();

        tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRegister.getPaint().setAntiAlias(true);

        etAccount.setText(userId);

        // Every request gets the XMLHttpRequest header and the stored cookies, and every
        // response's Set-Cookie values are saved, so the server session carries across the login
        // calls; connect and read timeouts are 20 seconds each.
        retrofit = new RetrofitUtil().addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
            @Override
            public okhttp3.Response setResponse(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();

                Request request = original.newBuilder()
                        .header("X-Requested-With", "XMLHttpRequest")
                        .header("Cookie", PrefUtil.getInstance(getApplicationContext()).getCookies())
                        .method(original.method(), original.body())
                        .build();
                okhttp3.Response response = chain.proceed(request);
                // retry failed requests up to three times
                int tryCount = 0;
                // The first call plus up to three retries gives at most four attempts; for
                // example, three failures and then a success return the fourth response.
                while (!response.isSuccessful() && tryCount < 3) {
                    Logger.d("Request is not successful - " + tryCount);
                    tryCount++;
                    // Each unsuccessful response is closed before the request is sent again, so
                    // its connection is released.
                    response.close();
                    response = chain.proceed(request);
                }

                if (response != null && response.headers("Set-Cookie") != null) {
                    PrefUtil.getInstance(getApplicationContext()).saveCookies(response.headers("Set-Cookie"));
                }
                return response;
            }

        }).setConnectTimeout(20000).setReadTimeout(20000).setInterceptor(true).setRetrofit();


    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Cancellation is posted with arg1 3, which matches no case in handleMessage, so neither
        // flag changes.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
        // Success carries the Platform itself, so handleMessage can read its stored user id,
        // nickname and icon.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        System.out.println(res);
        platform.getDb().getUserName();  //获取第三方用昵名
        platform.getDb().getUserIcon();   //获取用户头像

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = i;
        // Unlike the other callbacks, obj holds the Throwable; the error case in handleMessage
        // does not read it.
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);

    }

    @Click(R.id.login_qq)
    void qq() {
        // Only the first platform press starts an authorization; later presses on any platform
        // button are dropped until isItemClick is cleared.
        if (!isItemClick) {
            isItemClick = true;
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            authorize(qq);
        }
    }

    @Click(R.id.login_weibo)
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

    @Click(R.id.login_qzone)
    void qzone() {
        if (!isItemClick) {
            isItemClick = true;
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            authorize(qzone);
        }
    }

    @Click(R.id.login)
    void login() {
        // Both fields are trimmed, so input made only of whitespace counts as empty and shows a
        // toast without sending a request.
        String name = etAccount.getText().toString().trim();
        String psd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psd)) {
            Toast.makeText(getApplicationContext(), R.string.input_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog shown here is dismissed first thing in handleLoginRes, whatever the outcome.
        showProgressDialog(R.string.please_wait, R.string.logining);
        submitData(name, psd, bdChannelId);
    }

    /**
     * Runs on a background thread; every path, including an IOException, ends in handleLoginRes,
     * where null stands for any failure.
     */
    @Background
    void submitData(String name, String psd, String channelId) {
        String url = "https://demo-server.example/mobile/checkLogin";
        long siteId = 2653861L;
        retrofit2.Response<ResponseBody> execute;
        try {
            final EX8Api ex8Api = retrofit.create(EX8Api.class);
            execute = ex8Api.checkUser(url, siteId, name, psd, channelId, "ANDROID").execute();
            if (execute.body() != null) {
                // The body is read into a string before it is closed, since its stream can be read
                // only once.
                handleLoginRes(execute.body().string(), name);
                execute.body().close();
            } else {
                handleLoginRes(null, name);
            }
        } catch (IOException e) {
            handleLoginRes(null, name);
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread; a null or non-JSON res shows the failure toast, status "1" stores
     * the user and leaves through loginOK, and any other status shows the server's desc text.
     */
    @UiThread
    void handleLoginRes(String res, String name) {
        dismissProgressDialog();
        if (res == null) {
            Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            if ("1".equals(jsonObject.optString("status"))) {
                Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                String userInfo = jsonObject.optString("data");
                if (userInfo != null) {
                    Gson gson = new Gson();
                    User user = gson.fromJson(userInfo, User.class);
                    //去掉用户头像
                    user.setHeadImgPath(null);
                    //Realm（文件数据库）
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // Clearing every Realm object before the copy, inside one transaction, leaves
                    // the returned user as the only stored record.
                    realm.deleteAll();
                    realm.copyToRealm(user);
                    realm.commitTransaction();
                    realm.close();
                }
                loginOK();
            } else {
                Toast.makeText(LoginActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 执行授权,获取用户信息
    private void authorize(Platform plat) {
        // Local credentials that are still valid are removed, so the user data is fetched again.
        if (plat.isValid()) {
            //删掉本地信息，重新去拿信息
            plat.removeAccount();
        }
        //设置监听
        plat.setPlatformActionListener(this);
        // The listener is set before authorize so its callbacks reach this activity; showUser then
        // requests the user info that onComplete reports.
        plat.authorize();
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                Platform plat = (Platform) msg.obj;
                if (!hasClick) {
                    // The platform's stored user id, nickname, name and icon feed the server
                    // check; hasClick then blocks repeat checks until an error.
                    checkUser(plat.getDb().getUserId(), plat.getDb().getUserName(), plat.getName(), plat.getDb().getUserIcon());
                    hasClick = true;
                }

            }
            break;
            case 2: {
                // Clearing both flags re-enables the platform buttons for another attempt.
                hasClick = false;
                isItemClick = false;
                Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false reports the message as not consumed, so the Handler's own handleMessage
        // also runs.
        return false;
    }

    /**
     * Works like submitData but asks the server whether this platform user id is already linked;
     * the nickname and icon are passed on for the result handler.
     */
    @Background
    void checkUser(String openId, String nickName, String platform, String userIcon) {
        String url = "https://demo-server.example/mobile/checkPlatform";
        long siteId = 2653861L;
        retrofit2.Response<ResponseBody> execute;

        try {
            final EX8Api ex8Api = retrofit.create(EX8Api.class);
            execute = ex8Api.checkPlatform(url, siteId, openId, platform, bdChannelId, "ANDROID").execute();
            if (execute.body() != null) {
                handleCheckUserRes(execute.body().string(), platform, openId, nickName, userIcon);
                execute.body().close();
            } else {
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
        if (res == null) {
            Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
        } else {
            Log.e("res--- ", "" + res);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("jsonObject  ", "" + jsonObject.toString());

            // Status "1" stores the user with the platform icon as its head image path; any other
            // status sends the platform, openId and nickname on to registration.
            if ("1".equals(jsonObject.optString("status"))) {
                Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                String userInfo = jsonObject.optString("data");
                if (userInfo != null) {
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
            } else {
                loginError(platform, openId, nickName);
            }
        }
    }

    private void loginError(String platform, String openId, String nickName) {
        // The keys name the extras RegiActivity_ receives; finishing removes this screen from the
        // back stack.
        openActivity(RegiActivity_.class, new String[]{"platform", "openId", "platNickName"}, new Object[]{platform, openId, nickName});
        finish();
    }

    @Click(R.id.login_findPwd)
    void findPwd(View view) {
        openActivity(FindPwdActivity_.class);
    }

    /**
     * Registration replaces this screen instead of stacking on it, unlike findPwd.
     */
    @Click(R.id.login_register)
    void register(View view) {
        openActivity(RegiActivity_.class);
        finish();
    }

    private void loginOK() {
        // A ComeFlag of 101 opens MsgSubActivity_ with the title, classCode and msgId extras
        // passed through. 198 opens nothing, so the activity underneath resumes. Any other value,
        // including a missing one read as -1, opens MainActivity_. In every case this activity
        // then finishes.
        if (101 == getIntent()
                .getIntExtra("ComeFlag", -1)) {
            Class<MsgSubActivity_> c = MsgSubActivity_.class;
            String[] keys = {"title", "classCode", "msgId"};
            Object[] values = {
                    getIntent().getStringExtra("title"),
                    getIntent().getStringExtra("classCode"),
                    getIntent().getStringExtra("msgId")
            };
            openActivity(c, keys, values);
        } else if (198 != getIntent()
                .getIntExtra("ComeFlag", -1)
                ) {
            openActivity(MainActivity_.class);
        }
        finish();
    }
}
