/*
 * Reacts to full-screen on/off changes of the player view. It tells the hosting container page to
 * switch orientation and full-screen mode, refreshes the title bar and hides the controls. After
 * 200 ms it swaps the view's layout params. Entering full screen saves the current margins and
 * size into the view, and RestoreLayoutRunnable reads them back on exit. An exit with no earlier
 * entry therefore restores whatever those fields already hold.
 */
package app.video.player;

import android.os.Handler;
import android.widget.FrameLayout;

import app.util.observable.ValueListener;
import app.page.bridge.ContainerPage;
import app.page.bridge.WebPageListener;

public final class FullscreenStateListener implements ValueListener {
    public final VideoPlayerView controller;

    @Override
    public final void onChanged(Object value) {
        VideoPlayerView controller = this.controller;
        Boolean fullScreen = (Boolean) value;
        if (controller.fullScreenCallback != null) {
            VideoPlayerView.FullScreenCallback callback = controller.fullScreenCallback;
            boolean fullscreen = fullScreen;
            // fullScreenCallback must be a WebPageListener, or this cast throws
            // ClassCastException. A host page that has already been collected is skipped.
            ContainerPage container = ((WebPageListener) callback).webView.hostRef.get();

            if (container != null) {
                // Portrait is always the opposite of full screen.
                container.setPortrait(fullscreen ? false : true);
                container.setFullScreen(fullscreen);
            }
        }
        controller.updateTitleBar();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controller.getLayoutParams();
        // With no layout params, only the container and title bar are updated and the size stays
        // as it is.
        if (layoutParams != null) {
            controller.controller.hideController();
            Handler handler;
            if (fullScreen) {
                controller.savedLeftMargin = layoutParams.leftMargin;
                controller.savedTopMargin = layoutParams.topMargin;
                controller.savedWidth = layoutParams.width;
                controller.savedHeight = layoutParams.height;
                handler = new Handler();
                FillLayoutRunnable runnable1 = new FillLayoutRunnable(controller, layoutParams);
                handler.postDelayed(runnable1, 200);
            } else {
                handler = new Handler();
                RestoreLayoutRunnable runnable2 = new RestoreLayoutRunnable(controller, layoutParams);
                handler.postDelayed(runnable2, 200);
            }
        }
    }

    public FullscreenStateListener(VideoPlayerView controller) {
        this.controller = controller;
    }
}
