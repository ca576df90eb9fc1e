/*
 * Cancel handler for the camera flow. The cancel string is ignored, and the pending JavaScript
 * call fails with "canceled" if a callback is set.
 */
package app.picker;

import app.jsbridge.MediaListCallback;

import com.yanzhenjie.album.Action;

final class CancelHandler implements Action<String> {
    private final PickOptions options;

    CancelHandler(PickOptions options) {
        this.options = options;
    }

    @Override
    public void onAction(String rawResult) {
        final PickOptions options = this.options;
        final String result = rawResult;

        // 尝试触发回调
        final PickerCallback callback = options.callback;
        if (callback != null) {
            final MediaListCallback listCallback = (MediaListCallback) callback;
            listCallback.bridge.failWith(listCallback.params, "canceled");
        }
    }
}
