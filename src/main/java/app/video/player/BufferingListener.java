/*
 * Shared singleton buffering-update callback for the player; it reads the controller's log tag but
 * does nothing with the percentage.
 */
package app.video.player;

import com.pili.pldroid.player.PLOnBufferingUpdateListener;

public final class BufferingListener implements PLOnBufferingUpdateListener {
    public static final BufferingListener instance;

    @Override
    public final void onBufferingUpdate(int percent) {
        String logTag = VideoController.logTag;
    }

    static {
        instance = new BufferingListener();
    }
}
