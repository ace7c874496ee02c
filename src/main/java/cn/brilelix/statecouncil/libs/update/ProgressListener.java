/*
 * Reports bytes transferred, total length and completion to one callback.
 */
package cn.brilelix.statecouncil.libs.update;

public interface ProgressListener {

    void onProgress(long bytesRead, long contentLength, boolean done);
}
