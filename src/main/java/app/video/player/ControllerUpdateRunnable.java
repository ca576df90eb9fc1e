/*
 * Runnable that shows the player view's controls; RestoreLayoutRunnable posts it after putting
 * back the saved layout.
 */
package app.video.player;

public final class ControllerUpdateRunnable implements Runnable {
    public final VideoPlayerView controller;

    @Override
    public final void run() {
        this.controller.controller.showController();
    }

    public ControllerUpdateRunnable(VideoPlayerView controller) {
        this.controller = controller;
    }
}
