package app.video.player;

import android.view.View;

public final class PlayToggleClickListener implements View.OnClickListener {
    public final VideoMediaController controlView;

    @Override
    public final void onClick(View view) {
        VideoMediaController videoMediaController = this.controlView;
        videoMediaController.host.setFullScreen(!videoMediaController.host.isFullScreen());
    }

    public PlayToggleClickListener(VideoMediaController controlView) {
        this.controlView = controlView;
    }
}
