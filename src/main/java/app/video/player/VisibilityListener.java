/*
 * Refreshes the player view's title bar whenever the observed visibility value changes; a
 * non-Boolean value throws ClassCastException at the cast.
 */
package app.video.player;

import app.util.observable.ValueListener;

public final class VisibilityListener implements ValueListener {
    public final VideoPlayerView controller;

    @Override
    public final void onChanged(Object value) {
        VideoPlayerView controller = this.controller;
        Boolean visible = (Boolean) value;
        controller.updateTitleBar();
    }

    public VisibilityListener(VideoPlayerView controller) {
        this.controller = controller;
    }
}
