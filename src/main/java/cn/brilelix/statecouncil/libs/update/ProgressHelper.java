package cn.brilelix.statecouncil.libs.update;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 下载进度：网络拦截器把响应体换成 ProgressResponseBody，进度交给设置的 ProgressHandler
 */
public class ProgressHelper {

    private static ProgressHandler mProgressHandler;

    public static void setProgressHandler(ProgressHandler progressHandler) {
        mProgressHandler = progressHandler;
    }

    public static OkHttpClient.Builder addProgress(OkHttpClient.Builder builder) {
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                if (mProgressHandler != null) {
                    mProgressHandler.sendMessage(new ProgressBean(bytesRead, contentLength, done));
                }
            }
        };
        return builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response original = chain.proceed(chain.request());
                return original.newBuilder().body(new ProgressResponseBody(original.body(), progressListener)).build();
            }
        });
    }
}
