package cn.brilelix.statecouncil.libs.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.brilelix.statecouncil.util.Loger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 下载安装包（带进度，见 ProgressHelper），存到 savePath 后打开安装界面
 */
public class DownLoadHelper {

    public static void downFile(final String savePath, final WeakReference<? extends Context> context, String apkUrl) {
        OkHttpClient client = ProgressHelper.addProgress(new OkHttpClient.Builder()).build();
        client.newCall(new Request.Builder().url(apkUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Loger.e("download apk fail-->>" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Loger.e("download apk fail-->>" + response.code());
                    response.close();
                    return;
                }
                File file = new File(savePath);
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                sink.writeAll(response.body().source());
                sink.close();
                Context cxt = context.get();
                if (cxt != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    cxt.startActivity(intent);
                }
            }
        });
    }
}
