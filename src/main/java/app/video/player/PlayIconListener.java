/*
 * Refreshes the play button's icon on each play-state change: the pause icon while the host
 * reports playing, and the play icon otherwise. A missing button is skipped.
 */
package app.video.player;

import android.widget.ImageButton;

import app.util.observable.ValueListener;

public final class PlayIconListener implements ValueListener {
    public final VideoMediaController controlView;

    @Override
    public final void onChanged(Object value) {
        VideoMediaController controlView = this.controlView;
        Integer state = (Integer) value;
        ImageButton button = controlView.playButton;
        if (button != null) {
            // The icon comes from the host's own isPlaying(), not from the delivered value.
            button.setImageResource(controlView.host.isPlaying()
                    ? VideoMediaController.pauseIconRes
                    : VideoMediaController.playIconRes);
        }
    }

    public PlayIconListener(VideoMediaController videoMediaController) {
        this.controlView = videoMediaController;
    }
}
