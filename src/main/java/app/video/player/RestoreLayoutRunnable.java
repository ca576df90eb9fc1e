/*
 * Undoes the full-screen layout. It copies the margins and size saved in the player view back into
 * the given params, reapplies them, then posts a controls refresh to the main handler.
 */
package app.video.player;

import android.widget.FrameLayout;

import app.hybrid.ThreadUtil;

public final class RestoreLayoutRunnable implements Runnable {
    public final FrameLayout.LayoutParams layoutParams;
    public final VideoPlayerView controller;

    @Override
    public final void run() {
        VideoPlayerView controller = this.controller;
        FrameLayout.LayoutParams layoutParams = this.layoutParams;
        // These fields hold the leftMargin, topMargin, width and height saved by
        // FullscreenStateListener.
        layoutParams.leftMargin = controller.savedLeftMargin;
        layoutParams.topMargin = controller.savedTopMargin;
        layoutParams.width = controller.savedWidth;
        layoutParams.height = controller.savedHeight;
        // The params object is changed in place, so it must be set again for the view to request a
        // new layout with the restored values.
        controller.setLayoutParams(layoutParams);
        ControllerUpdateRunnable runnable = new ControllerUpdateRunnable(controller);
        // The controls are shown only after the restored layout is set.
        ThreadUtil.mainHandler.post(runnable);
    }

    public RestoreLayoutRunnable(VideoPlayerView controller, FrameLayout.LayoutParams layoutParams) {
        this.controller = controller;
        this.layoutParams = layoutParams;
    }
}
