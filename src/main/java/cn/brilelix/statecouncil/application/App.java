package cn.brilelix.statecouncil.application;

import android.app.Application;

import cn.brilelix.statecouncil.net.RetrofitUtil;
import cn.brilelix.statecouncil.ui.TextSize;
import cn.brilelix.statecouncil.util.ListUtil;
import cn.brilelix.statecouncil.util.Prefs_;
import cn.brilelix.statecouncil.utils.Toastor;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.smtt.sdk.QbSdk;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

import zenlavex.sun.brilelix.com.pgy.PgyHelper;

/**
 * 应用入口：公共 Retrofit（会话 cookie 存在 Prefs，登录后的请求带上它）和各个库的初始化
 */
public class App extends Application {

    public static Retrofit mRetrofit;
    // 旧版（根包、information、ui 下的类）用的
    public static Retrofit retrofitEX8;
    public static Toastor toastor;
    public static TextSize sTextSize;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());
        Fresco.initialize(this);
        QbSdk.initX5Environment(this, null);
        PgyHelper.pgyCrashManagerRegister(this);
        final Prefs_ prefs = new Prefs_(this);
        mRetrofit = new RetrofitUtil().setConnectTimeout(20000).setReadTimeout(20000).setInterceptor(true).addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
            @Override
            public Response setResponse(Interceptor.Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .header("X-Requested-With", "XMLHttpRequest")
                        .header("Cookie", prefs.cookies().get())
                        .build();
                Response response = chain.proceed(request);
                if (!response.headers("Set-Cookie").isEmpty()) {
                    prefs.edit().cookies().put(ListUtil.list2String(response.headers("Set-Cookie"))).apply();
                }
                return response;
            }
        }).setRetrofit();
        retrofitEX8 = mRetrofit;
        toastor = new Toastor(this);
    }
}
