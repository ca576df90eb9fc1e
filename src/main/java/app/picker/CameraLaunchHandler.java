/*
 * Continues the camera flow after the permission request. On grant, it stores a single-result
 * handler and a cancel handler in CameraActivity's static slots and launches it. On denial, it
 * fails the call with code -4.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.jsbridge.MediaListCallback;
import app.route.ActivityStack;
import app.util.collection.function.ValueConsumer;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.app.camera.CameraActivity;

/**
 * Runs after the permission request from OpenCameraTask. When granted, it opens
 * CameraActivity for a single capture.
 */
final class CameraLaunchHandler implements ValueConsumer {
    private final Activity activity;

    private final PickOptions options;

    CameraLaunchHandler(Activity activity, PickOptions options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void accept(Object a) {
        final Context context = this.activity;
        final PickOptions options = this.options;
        final boolean granted = (Boolean) a;

        // A repeated tap within the double-click window returns before any callback or launch.
        if (ActivityStack.isDoubleClick()) return;

        if (granted) {
            final Action<String> onSucceed = new SingleResultHandler(options);
            final Action<String> onCancel = new CancelHandler(options);

            // These are static and shared, so they must be assigned before startActivity. Any
            // later launch overwrites them.
            CameraActivity.sResult = onSucceed;
            CameraActivity.sCancel = onCancel;

            final Intent intent = new Intent(context, CameraActivity.class);
            intent.putExtra("KEY_INPUT_FUNCTION", 0);
            // No output path is given in the intent.
            intent.putExtra("KEY_INPUT_FILE_PATH", (String) null);
            context.startActivity(intent);

            return;
        }

        // 尝试执行回调
        final PickerCallback callback = options.callback;
        if (callback != null) {
            final MediaListCallback listCallback = (MediaListCallback) callback;
            listCallback.bridge.failWithCode(listCallback.params, "没有权限！", -4);
        }

        return;
    }
}
