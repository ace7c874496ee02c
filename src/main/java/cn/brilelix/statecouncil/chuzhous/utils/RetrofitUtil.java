/*
 * Builds a Retrofit instance from settings the caller chains on first: connect and read timeouts
 * in milliseconds, whether to install a custom interceptor, and the listener that interceptor
 * hands each request to. setRetrofit then builds an OkHttp client with body-level logging, applies
 * those settings, and binds the client to a fixed base URL with a Gson converter. Each call builds
 * a new client and Retrofit and keeps the latest one in a field.
 */
package cn.brilelix.statecouncil.chuzhous.utils;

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

    /**
     * Dates are parsed as ISO-8601 UTC with milliseconds, and fields declared on RealmObject
     * itself are skipped, so Realm's base-class fields are left out while subclass fields are
     * still mapped.
     */
    private final Gson gson = new GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        .setExclusionStrategies(new ExclusionStrategy() {
            @Override public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaringClass().equals(RealmObject.class);
            }

            @Override public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        })
        .create();
    /**
     * A value of 0 means unset and leaves OkHttp's default timeout in place, as the checks in
     * setRetrofit show.
     */
    private int connect_timeout;
    private int read_timeout;
    private Retrofit retrofit;
    private boolean isInterceptor;
    IInterceptorListener mInterceptorListener;

    /**
     * 添加拦截器自定义数据
     */
    public RetrofitUtil addIInterceptorListener(IInterceptorListener interceptorListener) {
        mInterceptorListener = interceptorListener;
        return this;
    }

    public Retrofit setRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // BODY level logs the headers and full bodies of each request and response.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The listener gets the chain and decides how the response is produced, for example by
        // changing the request before it calls chain.proceed.
        Interceptor interceptor = new Interceptor() {
            @Override public okhttp3.Response intercept(Chain chain) throws IOException {
                return mInterceptorListener != null ? mInterceptorListener.setResponse(chain) : null;
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Logging is added before the custom interceptor, so it sees requests before that
        // interceptor does and responses after it returns.
        builder.addInterceptor(logging);
        if (connect_timeout != 0) {
            builder.connectTimeout(connect_timeout, TimeUnit.MILLISECONDS);
        }
        if (read_timeout != 0) {
            builder.readTimeout(read_timeout, TimeUnit.MILLISECONDS);
        }

        // The interceptor is installed only after setInterceptor(true); setting a listener alone
        // does not add it.
        if (isInterceptor) builder.addInterceptor(interceptor);

        OkHttpClient client = builder.build();

        retrofit = new Retrofit.Builder().baseUrl("https://www.city-portal.example")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build();
        return retrofit;
    }


    public RetrofitUtil setInterceptor(boolean interceptor) {
        isInterceptor = interceptor;
        return this;
    }

    public RetrofitUtil setRead_timeout(int read_timeout) {
        this.read_timeout = read_timeout;
        return this;
    }

    public RetrofitUtil setConnect_timeout(int connect_timeout) {
        this.connect_timeout = connect_timeout;
        return this;
    }

    public interface IInterceptorListener {

        public Response setResponse(Interceptor.Chain chain) throws IOException;
    }
}
