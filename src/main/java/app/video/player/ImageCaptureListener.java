/*
 * Decodes captured image bytes from the player into a Bitmap and passes it to the player view's
 * snapshot callback. When no callback is set, nothing is decoded.
 */
package app.video.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pili.pldroid.player.PLOnImageCapturedListener;

public final class ImageCaptureListener implements PLOnImageCapturedListener {
    public final VideoPlayerView controller;

    @Override
    public final void onImageCaptured(byte[] bytes) {
        if (this.controller.snapshotCallback != null) {
            // decodeByteArray returns null for bytes it cannot decode, and that null is passed to
            // the callback as is.
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            VideoPlayerView.SnapshotCallback callback = this.controller.snapshotCallback;
            Bitmap target = bmp;
            callback.onSnapshot(target);
        }
    }

    public ImageCaptureListener(VideoPlayerView controller) {
        this.controller = controller;
    }
}
