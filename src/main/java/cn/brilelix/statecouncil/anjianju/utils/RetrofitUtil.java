/*
 * Builds a Retrofit client for one fixed base URL, converting JSON with a Gson that uses a fixed
 * ISO-style date pattern and skips fields declared on RealmObject. Callers chain the timeout,
 * interception and listener setters, then call setRetrofit last, because the timeout and
 * interception settings are read only while building. A timeout of 0 keeps OkHttp's default. With
 * interception on, each request's chain is handed to the listener, which returns the response.
 */
package cn.brilelix.statecouncil.anjianju.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    private Retrofit retrofit;
    private int connect_timeout, read_timeout;
    private final Gson gson;
    private boolean isInterceptor;

    /**
     * retrofit拦截回调
     */
    IInterceptorListener mInterceptorListener;

    public RetrofitUtil() {
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override public boolean shouldSkipField(FieldAttributes f) {
                        // Fields declared by RealmObject itself are excluded, so only the
                        // subclass's own fields are serialized.
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
    }

    /**
     * 设置拦截回调
     */
    public RetrofitUtil addIInterceptorListener(IInterceptorListener interceptorListener) {
        mInterceptorListener = interceptorListener;
        return this;
    }

    public Retrofit setRetrofit() {
        //添加一个log拦截器,打印所有的log
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // With Level NONE the logging interceptor is attached but prints nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);//可以设置请求过滤的水平,body,basic,headers

        //请求拦截
        Interceptor mInterceptor = new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {
                // The listener field is read on each request, so a listener set after setRetrofit
                // is still used.
                return mInterceptorListener != null ? mInterceptorListener.setResponse(chain) : null;
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logging);
        // Zero means unset; values are in milliseconds, so 15000 gives a 15-second connect
        // timeout.
        if (connect_timeout != 0) builder.connectTimeout(connect_timeout, TimeUnit.MILLISECONDS);
        if (read_timeout != 0) builder.readTimeout(read_timeout, TimeUnit.MILLISECONDS);
        // This interceptor is added after logging, so it runs second among the application
        // interceptors.
        if (isInterceptor) builder.addInterceptor(mInterceptor);
        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://www.anhuisafety.gov.cn/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
        return retrofit;
    }

    /**
     * 是否拦截
     */
    public RetrofitUtil setInterceptor(boolean interceptor) {
        isInterceptor = interceptor;
        return this;
    }

    /**
     * 读取超时时间
     */
    public RetrofitUtil setRead_timeout(int read_timeout) {
        this.read_timeout = read_timeout;
        return this;
    }

    /**
     * 连接超时
     */
    public RetrofitUtil setConnect_timeout(int connect_timeout) {
        this.connect_timeout = connect_timeout;
        return this;
    }

    /**
     * An implementation must produce the Response for the request, for example by calling
     * chain.proceed.
     */
    public interface IInterceptorListener {
        Response setResponse(Interceptor.Chain chain) throws IOException;
    }
}
