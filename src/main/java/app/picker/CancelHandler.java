package app.picker;

import app.jsbridge.MediaListCallback;

/**
 * Cancel callback registered on CameraActivity. The picker receives "canceled" regardless of the
 * string it is given.
 */
final class CancelHandler implements c.i.a.a_2 {
    private final PickOptions options;

    CancelHandler(PickOptions options) {
        this.options = options;
    }

    @Override
    public void a(Object rawResult) {
        final PickOptions options = this.options;
        final String result = (String) rawResult;

        // 尝试触发回调
        final PickerCallback callback = options.callback;
        // A null callback means nobody is waiting, so the cancel is ignored. A non-null callback
        // must be a MediaListCallback or the cast throws.
        if (callback != null) {
            final MediaListCallback listCallback = (MediaListCallback) callback;
            listCallback.handler.respond(listCallback.params, "canceled");
        }
    }
}
