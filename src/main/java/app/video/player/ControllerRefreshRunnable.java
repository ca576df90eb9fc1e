/*
 * Runnable that shows the player view's controls; FillLayoutRunnable posts it to the main handler
 * after stretching the view.
 */
package app.video.player;

public final class ControllerRefreshRunnable implements Runnable {
    public final VideoPlayerView controller;

    @Override
    public final void run() {
        this.controller.controller.showController();
    }

    public ControllerRefreshRunnable(VideoPlayerView controller) {
        this.controller = controller;
    }
}
