package cn.brilelix.statecouncil.libs.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 进度处理：sendMessage 由传输线程调用，handleMessage 在 ResponseHandler 的线程里回调 onProgress
 */
public abstract class ProgressHandler {

    protected abstract void sendMessage(ProgressBean progress);

    protected abstract void handleMessage(Message msg);

    protected abstract void onProgress(long bytesRead, long contentLength, boolean done);

    protected static class ResponseHandler extends Handler {
        private final ProgressHandler mProgressHandler;

        public ResponseHandler(ProgressHandler progressHandler, Looper looper) {
            super(looper);
            mProgressHandler = progressHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            mProgressHandler.handleMessage(msg);
        }
    }
}
