/*
 * Starts the album flow from the action sheet. The top activity must be a FragmentActivity so the
 * permission helper can use it. It requests camera and storage permissions and hands the outcome
 * to AlbumLaunchHandler or AlbumErrorHandler. Any other activity type fails the call with code -4.
 */
package app.picker;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.jsbridge.MediaListCallback;
import app.permission.PermissionHelper;
import app.route.ActivityStack;

final class OpenAlbumTask implements Runnable {
    final PickOptions options;

    OpenAlbumTask(PickOptions options) {
        this.options = options;
    }

    @Override
    public void run() {
        final PickOptions options = this.options;
        final Activity activity = ActivityStack.getTopActivity();
        // A null top activity also fails this check and takes the error path below.
        if (activity instanceof FragmentActivity) {
            final String[] permissions = {
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            };

            final FragmentActivity host = (FragmentActivity) activity;
            // The same activity is passed to the launch handler, which later uses it to start
            // AlbumActivity.
            PermissionHelper.requestFromActivity(host, permissions, new AlbumLaunchHandler(activity, options), new AlbumErrorHandler(options));
            return;
        }

        // 尝试执行回调
        final PickerCallback callback = options.callback;
        if (callback != null) {
            final MediaListCallback listCallback = (MediaListCallback) callback;
            listCallback.bridge.failWithCode(listCallback.params, "activity 不是 FragmentActivity", -4);
        }

        return;
    }
}
