/*
 * Does for upload progress what the download handler does: sendMessage queues each ProgressBean on
 * a main-looper handler, and handleMessage turns it into an onProgress call.
 */
package cn.brilelix.statecouncil.update;

import android.os.Looper;
import android.os.Message;

import cn.brilelix.statecouncil.libs.update.ProgressBean;
import cn.brilelix.statecouncil.libs.update.ProgressHandler;

public abstract class UploadProgressHandler extends ProgressHandler {

    protected ResponseHandler mHandler = new ResponseHandler(this, Looper.getMainLooper());

    /**
     * The code is 0 here and 1 for downloads; each instance posts to its own handler, so the two
     * codes never mix.
     */
    private static final int UPLOAD_PROGRESS = 0;

    @Override
    protected void sendMessage(ProgressBean progress) {
        mHandler.obtainMessage(UPLOAD_PROGRESS, progress).sendToTarget();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOAD_PROGRESS: {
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
