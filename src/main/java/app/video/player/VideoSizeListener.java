/*
 * Shared singleton size-change callback for the player; it reads the controller's log tag but does
 * nothing with the new width or height.
 */
package app.video.player;

import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

public final class VideoSizeListener implements PLOnVideoSizeChangedListener {
    public static final VideoSizeListener instance;

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        String logTag = VideoController.logTag;
    }

    static {
        instance = new VideoSizeListener();
    }
}
