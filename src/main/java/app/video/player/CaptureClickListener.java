/*
 * Click handler that asks the owning player view's video view to capture an image, calling
 * captureImage with 850L.
 */
package app.video.player;

import android.view.View;

public final class CaptureClickListener implements View.OnClickListener {
    public final VideoPlayerView controller;

    @Override
    public final void onClick(View view) {
        this.controller.videoView.captureImage(850L);
    }

    public CaptureClickListener(VideoPlayerView controller) {
        this.controller = controller;
    }
}
