/*
 * Callback for transfer progress: bytes so far, total length and completion flag.
 */
package cn.brilelix.statecouncil.anjianju.update;

/**
 * 类描述：上传或下载进度监听
 */
public interface ProgressListener {

	void onProgress(long bytesRead, long contentLength, boolean done);

}
