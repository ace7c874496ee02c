/*
 * Does the same job as the download handler, for uploads: sendMessage posts each ProgressBean
 * tagged UPLOAD_PROGRESS (0) to a main-looper handler, and handleMessage unpacks messages with
 * that tag into onProgress.
 */
package cn.brilelix.statecouncil.anjianju.update;

import android.os.Looper;
import android.os.Message;

public abstract class UploadProgressHandler extends ProgressHandler {
    private static final int UPLOAD_PROGRESS = 0;

    protected ResponseHandler mHandler = new ResponseHandler(this, Looper.getMainLooper());

    @Override protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(UPLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override protected void handleMessage(Message message) {
        switch (message.what) {
            case UPLOAD_PROGRESS:
                ProgressBean progressBean = (ProgressBean) message.obj;
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
        }
    }
}
