/*
 * Handles a click on the play/pause button. It first resets speed through the speed listener, if
 * one is set, and then toggles playback on the host.
 */
package app.video.player;

import android.view.View;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final VideoMediaController controlView;

    @Override
    public final void onClick(View view) {
        // The speed reset runs before the toggle, so it applies whether the click pauses or
        // resumes.
        if (this.controlView.speedListener != null) {
            this.controlView.speedListener.adjustSpeed();
        }
        this.controlView.host.togglePlayback();
    }

    public PlayPauseClickListener(VideoMediaController controlView) {
        this.controlView = controlView;
    }
}
