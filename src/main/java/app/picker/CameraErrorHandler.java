package app.picker;

import app.hybrid.Logger;
import app.jsbridge.MediaListCallback;
import app.util.collection.function.ValueConsumer;

/**
 * Error path of the permission request started by OpenCameraTask. It logs the throwable and
 * reports error -4 to the picker callback.
 */
final class CameraErrorHandler implements ValueConsumer {
    private final PickOptions options;

    CameraErrorHandler(PickOptions options) {
        this.options = options;
    }

    @Override
    public void accept(Object ex) {
        final PickOptions options = this.options;
        final Throwable error = (Throwable) ex;

        Logger.logException(LogTags.TAG, "", error);

        // 尝试触发回调
        final PickerCallback callback = options.callback;
        // Without a callback the failure is only logged.
        if (callback != null) {
            final MediaListCallback listCallback = (MediaListCallback) callback;
            listCallback.bridge.failWithCode(listCallback.params, "未知错误！", -4);
        }
    }
}
