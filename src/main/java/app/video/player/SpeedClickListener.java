package app.video.player;

import android.view.View;

public final class SpeedClickListener implements View.OnClickListener {
    public final VideoMediaController controlView;

    @Override
    public final void onClick(View view) {
        if (this.controlView.speedListener != null) {
            this.controlView.speedListener.adjustSpeed();
        }
        this.controlView.host.togglePlayback();
    }

    public SpeedClickListener(VideoMediaController controlView) {
        this.controlView = controlView;
    }
}
