/*
 * Seeks the host to the stored position and then starts playback if it is not already playing. A
 * seek-bar release therefore always leaves the video playing.
 */
package app.video.player;

public final class SeekRunnable implements Runnable {
    public final VideoMediaController.SeekBarListener seekListener;
    public final float seekProgress;

    @Override
    public final void run() {
        VideoMediaController.SeekBarListener seekListener = this.seekListener;
        float progress = this.seekProgress;
        // The position is a float in seconds; VideoController.seekTo scales it to milliseconds.
        seekListener.controlView.host.seekTo(progress);
        if (!seekListener.controlView.host.isPlaying()) {
            seekListener.controlView.host.startPlayback();
        }
    }

    public SeekRunnable(VideoMediaController.SeekBarListener seekListener, float seekProgress) {
        this.seekListener = seekListener;
        this.seekProgress = seekProgress;
    }
}
