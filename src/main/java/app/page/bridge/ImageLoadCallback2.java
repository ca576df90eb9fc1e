/*
 * Adapts a file download callback to a RequestCallback: cancellation and errors pass on their
 * localized message, completion is forwarded as onFinished, and a downloaded file is decoded into
 * a Bitmap. Waiting, start and progress events are ignored.
 */
package app.page.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.callback.RequestCallback;

import java.io.File;

import org.xutils.common.Callback;

public class ImageLoadCallback2 implements Callback.ProgressCallback<File> {
    public final RequestCallback callback;
    public final WebPage page;

    public ImageLoadCallback2(WebPage webPage, RequestCallback requestCallback) {
        this.page = webPage;
        this.callback = requestCallback;
    }

    @Override // org.xutils.common.Callback.CommonCallback
    public void onCancelled(Callback.CancelledException cancelledException) {
        // Cancellation reaches the caller as an ordinary error.
        this.callback.onError(cancelledException.getLocalizedMessage());
    }

    @Override // org.xutils.common.Callback.CommonCallback
    public void onError(Throwable th, boolean z) {
        this.callback.onError(th.getLocalizedMessage());
    }

    @Override // org.xutils.common.Callback.CommonCallback
    public void onFinished() {
        this.callback.onFinished();
    }

    @Override // org.xutils.common.Callback.ProgressCallback
    public void onLoading(long j, long j2, boolean z) {
    }

    @Override // org.xutils.common.Callback.CommonCallback
    public void onStarted() {
    }

    @Override // org.xutils.common.Callback.CommonCallback
    public void onSuccess(File file) {
        // BitmapFactory.decodeFile returns null for a file it cannot decode, and that value is
        // passed to onSuccess as it is.
        Bitmap decodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
        this.callback.onSuccess(decodeFile);
    }

    @Override // org.xutils.common.Callback.CommonCallback
    public void onWaiting() {
    }
}
