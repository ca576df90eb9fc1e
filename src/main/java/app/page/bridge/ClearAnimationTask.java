/*
 * Cancels the ripple animation on a ContainerPage's player view and takes that view out of the
 * layout.
 */
package app.page.bridge;

import android.animation.ValueAnimator;

import app.dialog.RippleView;
import app.util.UrlUtils;

/**
 * 停止旋转且释放playerView引用：WebPageFragment#playerView
 */

final class ClearAnimationTask implements Runnable {
    private final ContainerPage page;

    /*package*/ ClearAnimationTask(final ContainerPage p) {
        this.page = p;
    }

    @Override
    public void run() {
        final RippleView playerView = page.playerView;
        if (playerView != null) {
            final ValueAnimator animator = playerView.animator;
            if (animator != null) {
                // The animation is cancelled and cleared before invalidate, so the last redraw
                // happens without it.
                animator.cancel();
                playerView.animator = null;
                playerView.invalidate();
            }
            UrlUtils.detachView(page.playerView);
            // Clearing the field makes a second run do nothing.
            page.playerView = null;
        }
    }
}
