/*
 * Moves each new playback state value onto the main handler. It wraps the Integer in a
 * ScreenStateRunnable and posts it, so the window and view updates run on that handler's thread.
 */
package app.video.player;

import app.util.observable.ValueListener;
import app.hybrid.ThreadUtil;

public final class ScreenFlagListener implements ValueListener {
    public final VideoPlayerView controller;

    @Override
    public final void onChanged(Object value) {
        VideoPlayerView controller = this.controller;
        // A non-Integer value throws here; a null passes through and fails when
        // ScreenStateRunnable switches on it.
        Integer integer = (Integer) value;
        ScreenStateRunnable runnable = new ScreenStateRunnable(controller, integer);
        ThreadUtil.mainHandler.post(runnable);
    }

    public ScreenFlagListener(VideoPlayerView controller) {
        this.controller = controller;
    }
}
