/*
 * Relays download progress onto the main thread: sendMessage wraps each ProgressBean in a message
 * for a handler bound to the main looper, and handleMessage unpacks it into onProgress with bytes
 * read, total length and the done flag.
 */
package cn.brilelix.statecouncil.libs.update;

import android.os.Looper;
import android.os.Message;

public abstract class DownloadProgressHandler extends ProgressHandler {

    protected ResponseHandler mHandler = new ResponseHandler(this, Looper.getMainLooper());

    private static final int DOWNLOAD_PROGRESS = 1;

    @Override
    protected void sendMessage(ProgressBean progress) {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS, progress).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Messages with any other what code are ignored.
        switch (msg.what) {
            case DOWNLOAD_PROGRESS: {
                ProgressBean progress = (ProgressBean) msg.obj;
                onProgress(
                        progress.getBytesRead(),
                        progress.getContentLength(),
                        progress.isDone()
                );
                break;
            }
        }
    }
}
