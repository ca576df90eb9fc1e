/*
 * Click handler that sends every click, whatever view it came from, to togglePlayback on the
 * owning player view's controller.
 */
package app.video.player;

import android.view.View;

public final class ControlClickListener implements View.OnClickListener {
    public final VideoPlayerView controller;

    @Override
    public final void onClick(View view) {
        this.controller.controller.togglePlayback();
    }

    public ControlClickListener(VideoPlayerView controller) {
        this.controller = controller;
    }
}
