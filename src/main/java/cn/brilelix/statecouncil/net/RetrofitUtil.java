/*
 * Builds a Retrofit instance from chained settings. The setters and addIInterceptorListener only
 * store values, and setRetrofit reads them to build an OkHttp client with a silent logging
 * interceptor, optional millisecond timeouts and an optional delegating interceptor. Retrofit is
 * fixed to one base URL and a Gson converter that ignores fields declared on RealmObject. Make all
 * settings before setRetrofit: a Retrofit it has already returned does not see later changes,
 * apart from the listener.
 */
package cn.brilelix.statecouncil.net;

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

    private final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Drops only fields declared by RealmObject itself; fields declared in its
                    // subclasses are still serialized.
                    return f.getDeclaringClass().equals(RealmObject.class);
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private int read_timeout;
    private Retrofit retrofit;
    private int connect_timeout;
    private boolean isInterceptor;

    IInterceptorListener mInterceptorListener;

    public RetrofitUtil addIInterceptorListener(IInterceptorListener listener) {
        this.mInterceptorListener = listener;
        return this;
    }

    public Retrofit setRetrofit() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // NONE makes this interceptor log nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        Interceptor mInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The listener field is read on each request, so it may be set after setRetrofit.
                return mInterceptorListener != null ? mInterceptorListener.setResponse(chain) : null;
            }
        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);

        // Zero, the field default, keeps OkHttp's own timeout.
        if (connect_timeout != 0)
            builder.connectTimeout(connect_timeout, TimeUnit.MILLISECONDS);

        if (read_timeout != 0)
            builder.readTimeout(read_timeout, TimeUnit.MILLISECONDS);

        // Added only when enabled, and placed after the logging interceptor in the chain.
        if (isInterceptor)
            builder.addInterceptor(mInterceptor);

        OkHttpClient client = builder.build();

        // Each call builds a new client and Retrofit and replaces the stored one.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://app-server.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        return retrofit;
    }

    public RetrofitUtil setInterceptor(boolean isInterceptor) {
        this.isInterceptor = isInterceptor;
        return this;
    }

    public RetrofitUtil setReadTimeout(int read_timeout) {
        this.read_timeout = read_timeout;
        return this;
    }

    public RetrofitUtil setConnectTimeout(int connect_timeout) {
        this.connect_timeout = connect_timeout;
        return this;
    }

    public interface IInterceptorListener {
        Response setResponse(Interceptor.Chain chain) throws IOException;
    }
}
