package app.video.player;

import android.widget.FrameLayout;

import app.hybrid.ThreadUtil;

/**
 * Puts the layout fields saved on entering full screen back, then shows the controller.
 */
public final class RestoreLayoutRunnable implements Runnable {
    public final FrameLayout.LayoutParams layoutParams;
    public final VideoPlayerView controller;

    @Override
    public final void run() {
        VideoPlayerView controller = this.controller;
        FrameLayout.LayoutParams layoutParams = this.layoutParams;
        // These fields hold the leftMargin, topMargin, width and height saved by
        // FullscreenStateListener, whatever their names say.
        layoutParams.leftMargin = controller.savedPosition;
        layoutParams.topMargin = controller.savedDuration;
        layoutParams.width = controller.retryCount;
        layoutParams.height = controller.errorCount;
        controller.setLayoutParams(layoutParams);
        ControllerUpdateRunnable runnable = new ControllerUpdateRunnable(controller);
        // Posted, so the controller is shown after the new layout has been set.
        ThreadUtil.mainHandler.post(runnable);
    }

    public RestoreLayoutRunnable(VideoPlayerView controller, FrameLayout.LayoutParams layoutParams) {
        this.controller = controller;
        this.layoutParams = layoutParams;
    }
}
