/*
 * Click handler that always sets full screen off on the owning player view's controller, whatever
 * the current state, instead of toggling it.
 */
package app.video.player;

import android.view.View;

/**
 * Leaves full screen.
 */
public final class ExitFullScreenClickListener implements View.OnClickListener {
    public final VideoPlayerView controller;

    @Override
    public final void onClick(View view) {
        this.controller.controller.setFullScreen(false);
    }

    public ExitFullScreenClickListener(VideoPlayerView controller) {
        this.controller = controller;
    }
}
