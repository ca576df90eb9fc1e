/*
 * Handles taps on the picker action sheet. A tap on an option button maps the button position to a
 * choice and starts the album or camera task on the main thread. A tap on cancel fails the
 * JavaScript call with "canceled".
 */
package app.picker;

import android.view.View;

import app.dialog.ActionSheetDialog;
import app.hybrid.ThreadUtil;
import app.jsbridge.MediaListCallback;

import java.util.ArrayList;

final class ActionSheetListener implements ActionSheetDialog.ActionListener {
    /**
     * Choice constants in the same order as the sheet's buttons. A button's position is an index
     * into this list.
     */
    private final ArrayList choices;

    private final PickOptions options;

    ActionSheetListener(ArrayList choices, PickOptions options) {
        this.choices = choices;
        this.options = options;
    }

    @Override
    public void onAction(int which, View view, int position) {
        final ArrayList choices = this.choices;
        final PickOptions options = this.options;

        // 0：点击选项按钮
        if (which == 0) {
            // Positions outside the list are ignored, and no callback runs.
            if (position < choices.size()) {
                final int theChoice = (Integer) choices.get(position);

                switch (theChoice) {
                    // CHOICE_ALBUM runs OpenAlbumTask, whose grant handler opens
                    // AlbumActivity; CHOICE_CAMERA runs OpenCameraTask, which opens
                    // CameraActivity.
                    case PickOptions.CHOICE_ALBUM: {
                        ThreadUtil.runOnMain(new OpenAlbumTask(options));
                        break;
                    }
                    case PickOptions.CHOICE_CAMERA: {
                        ThreadUtil.runOnMain(new OpenCameraTask(options));
                        break;
                    }
                }
            }

            return;
        }

        // 1：点击取消
        if (which == 1) {
            // 尝试执行回调
            final PickerCallback callback = options.callback;
            if (callback != null) {
                // The callback is assumed to be a MediaListCallback. Its bridge and params
                // identify the pending JavaScript call.
                final MediaListCallback listCallback = (MediaListCallback) callback;
                listCallback.bridge.failWith(listCallback.params, "canceled");
            }

            return;
        }
    }
}
