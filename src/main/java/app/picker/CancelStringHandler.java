/*
 * Cancel handler for the album flow. The string it receives is ignored, and the pending call fails
 * with "canceled" when a callback is present.
 */
package app.picker;

import app.jsbridge.MediaListCallback;

import com.yanzhenjie.album.Action;

final class CancelStringHandler implements Action<String> {
    private final PickOptions options;

    CancelStringHandler(PickOptions options) {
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
