package app.video.player;

import android.view.View;

/**
 * Leaves full screen, whatever the class name says.
 */
public final class PlayClickListener implements View.OnClickListener {
    public final VideoPlayerView controller;

    @Override
    public final void onClick(View view) {
        this.controller.controller.setFullScreen(false);
    }

    public PlayClickListener(VideoPlayerView controller) {
        this.controller = controller;
    }
}
