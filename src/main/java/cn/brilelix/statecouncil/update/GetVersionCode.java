/*
 * Supplies version numbers for an update check. One shared instance, created by the holder class
 * on the first getInstance call, owns a Retrofit with five-second connect and read timeouts and no
 * custom interceptor. getRemoteVersionCode fetches a text file synchronously and returns its
 * trimmed content, while the two local getters read the installed package's info.
 */
package cn.brilelix.statecouncil.update;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.net.RetrofitUtil;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class GetVersionCode {

    private Retrofit retrofit;

    public static GetVersionCode getInstance() {
        return CreateGetVersionCode.getVersionCode;
    }

    static class CreateGetVersionCode {
        static GetVersionCode getVersionCode = new GetVersionCode();
    }

    private GetVersionCode() {
        retrofit = new RetrofitUtil()
                .setConnectTimeout(5000)
                .setReadTimeout(5000)
                .setInterceptor(false)
                .setRetrofit();
    }

    public String getRemoteVersionCode() {
        // There are three outcomes: the body text, "0" when there is no response body, or null
        // after an IOException.
        String verCode = "0";
        String url = "http://app-server.example/apk/version.txt";

        Response<ResponseBody> response;
        try {
            // execute() blocks until the reply arrives, and Android forbids network calls on the
            // main thread, so call this from a worker thread.
            response = retrofit.create(EX8Api.class).getVersion(url).execute();
            if (response != null && response.body() != null) {
                verCode = response.body().string().trim();
                response.body().close();

                Logger.v(verCode);
            }
        } catch (IOException e) {
            verCode = null;
        }

        return verCode;
    }

    /**
     * 获取当前应用版本号
     */
    public int getCurrentVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verCode;
    }

    /**
     * 获取当前应用版本名称
     */
    public String getCurrentVersionName(Context context) {
        // A single space is returned if the lookup fails.
        String verName = " ";
        try {

            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }
}
