/*
 * Starts the camera flow from the action sheet. It checks that the top activity is a
 * FragmentActivity and requests permissions. The result goes to CameraLaunchHandler or
 * CameraErrorHandler.
 */
package app.picker;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.jsbridge.MediaListCallback;
import app.permission.PermissionHelper;
import app.route.ActivityStack;

/**
 * Requests the same permissions as OpenAlbumTask but opens the camera on grant. The top
 * activity must be of the type requestFromActivity accepts.
 */
final class OpenCameraTask implements Runnable {
    private final PickOptions options;

    OpenCameraTask(PickOptions options) {
        this.options = options;
    }

    @Override
    public void run() {
        final PickOptions options = this.options;
        final Activity activity = ActivityStack.getTopActivity();
        // A null or non-fragment activity skips the request and takes the failure path below.
        if (activity instanceof FragmentActivity) {
            final String[] permissions = {
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            };

            final FragmentActivity host = (FragmentActivity) activity;
            // The activity is also stored in CameraLaunchHandler, which uses it to start
            // CameraActivity.
            PermissionHelper.requestFromActivity(host, permissions, new CameraLaunchHandler(activity, options), new CameraErrorHandler(options));
            return;
        }

        // 尝试执行回调
        final PickerCallback callback = options.callback;
        // No callback means the failure is not reported anywhere.
        if (callback != null) {
            final MediaListCallback listCallback = (MediaListCallback) callback;
            listCallback.bridge.failWithCode(listCallback.params, "activity不为FragmentActivity！", -4);
        }
    }
}
