/*
 * Reads version information: getRemoteVersionCode fetches a plain-text version over HTTP through
 * one shared Retrofit instance, while the two local getters read the installed package's version
 * code and name from PackageManager. Callers reach every method through getInstance, since the
 * constructor is private.
 */
package cn.brilelix.statecouncil.anjianju.update;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.utils.RetrofitUtil;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class GetVersionCode {
    private Retrofit retrofit;

    private GetVersionCode() {
        // Runs only once, when the holder class initializes; both timeouts are set to 5000 and the
        // interceptor is turned off.
        retrofit = new RetrofitUtil().setConnect_timeout(5000).setRead_timeout(5000).setInterceptor(false).setRetrofit();
    }

    /**
     * The JVM initializes this nested class, and so creates the instance, on the first getInstance
     * call.
     */
    static class CreateGetVersionCode {
        static GetVersionCode getVersionCode = new GetVersionCode();
    }

    public static GetVersionCode getInstance() {
        return CreateGetVersionCode.getVersionCode;
    }

    /**
     * 从自己服务器取版本号
     *
     * @return 版本号，无响应内容时为"0"，请求出错时为null
     */
    public String getRemoteVersionCode() {
        String url = "http://www.anhuisafety.gov.cn//apk/version.txt";
        String version;
        try {
            Response<ResponseBody> response = retrofit.create(EX8Api.class).
                    getVersion(url).execute();
            if (response != null && response.body() != null) {
                version = response.body().string().trim();
                response.body().close();
                Logger.v(version);
            } else version = "0";
        } catch (IOException e) {
            // A network or read failure returns null, distinct from the "0" given when there is no
            // body, so callers must check for null before comparing.
            version = null;
        }
        return version;
    }

    public int getCurrentVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }

    public String getCurrentVersionName(Context context) {
        String versionName = " ";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }

}
