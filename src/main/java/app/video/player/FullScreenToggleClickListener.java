/*
 * On each click, reads the host's current full-screen state and sets its inverse, so repeated
 * clicks alternate between full screen and normal size.
 */
package app.video.player;

import android.view.View;

public final class FullScreenToggleClickListener implements View.OnClickListener {
    public final VideoMediaController controlView;

    @Override
    public final void onClick(View view) {
        VideoMediaController videoMediaController = this.controlView;
        videoMediaController.host.setFullScreen(!videoMediaController.host.isFullScreen());
    }

    public FullScreenToggleClickListener(VideoMediaController controlView) {
        this.controlView = controlView;
    }
}
