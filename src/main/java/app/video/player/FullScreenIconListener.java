/*
 * Swaps the full-screen button's icon when the observed full-screen flag changes. It shows the
 * normal-screen icon while in full screen and the full-screen icon otherwise, and does nothing if
 * the control view has no button yet.
 */
package app.video.player;

import android.widget.ImageButton;

import app.util.observable.ValueListener;

import com.bradebex.loganem.R;

public final class FullScreenIconListener implements ValueListener {
    public final VideoMediaController controlView;

    @Override
    public final void onChanged(Object value) {
        VideoMediaController controlView = this.controlView;
        // The value must be a non-null Boolean, or the cast or the unboxing below throws.
        Boolean fullScreen = (Boolean) value;
        ImageButton button = controlView.fullscreenButton;
        if (button != null) {
            button.setImageResource(!fullScreen.booleanValue() ? R.drawable.video_full_screen : R.drawable.video_normal_screen);
        }
    }

    public FullScreenIconListener(VideoMediaController videoMediaController) {
        this.controlView = videoMediaController;
    }
}
