/*
 * Runnable that removes the player view's play button from layout; ScreenStateRunnable posts it
 * 500 ms after state 1 arrives.
 */
package app.video.player;

import android.view.View;

public final class HideImageRunnable implements Runnable {
    public final VideoPlayerView controller;

    @Override
    public final void run() {
        this.controller.playButton.setVisibility(View.GONE);
    }

    public HideImageRunnable(VideoPlayerView controller) {
        this.controller = controller;
    }
}
