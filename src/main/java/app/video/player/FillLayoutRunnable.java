/*
 * Stretches the player view to fill its parent for full screen. It zeroes the margins, sets both
 * sizes to match parent and reapplies the params, then posts a controls refresh.
 */
package app.video.player;

import android.widget.FrameLayout;

import app.hybrid.ThreadUtil;

public final class FillLayoutRunnable implements Runnable {
    public final FrameLayout.LayoutParams layoutParams;
    public final VideoPlayerView controller;

    @Override
    public final void run() {
        VideoPlayerView controller = this.controller;
        FrameLayout.LayoutParams layoutParams = this.layoutParams;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        // -1 is FrameLayout.LayoutParams.MATCH_PARENT, so the view covers its parent in both
        // directions.
        layoutParams.width = -1;
        layoutParams.height = -1;
        controller.setLayoutParams(layoutParams);
        ControllerRefreshRunnable runnable = new ControllerRefreshRunnable(controller);
        // The controls are shown only after the new layout has been applied.
        ThreadUtil.mainHandler.post(runnable);
    }

    public FillLayoutRunnable(VideoPlayerView controller, FrameLayout.LayoutParams layoutParams) {
        this.controller = controller;
        this.layoutParams = layoutParams;
    }
}
