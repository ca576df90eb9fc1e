/*
 * Adapts an xUtils download progress callback to a TypedCallback of strings. Success passes the
 * file's absolute path, while errors and cancellation both pass the exception's localized message
 * to onError. Start and waiting events are ignored, and listener must be set before the download
 * reports anything.
 */
package app.hybrid;

import java.io.File;

import org.xutils.common.Callback;

import app.callback.TypedCallback;

public class DownloadProgressCallback implements Callback.ProgressCallback<File> {

    public TypedCallback<String> listener;

    @Override
    public void onFinished() {
        listener.onFinished();
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCancelled(Callback.CancelledException cie) {
        String msg = cie.getLocalizedMessage();
        listener.onError(msg);
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        listener.onLoading(total, current, isDownloading);
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        String msg = ex.getLocalizedMessage();
        listener.onError(msg);
    }

    @Override
    public void onSuccess(File result) {
        String absPath = result.getAbsolutePath();
        listener.onSuccess(absPath);
    }

}
