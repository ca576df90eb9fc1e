/*
 * Shared singleton info callback for the player; it reads the controller's log tag but ignores
 * what and extra.
 */
package app.video.player;

import com.pili.pldroid.player.PLOnInfoListener;

public final class InfoListener implements PLOnInfoListener {
    public static final InfoListener instance;

    @Override
    public final void onInfo(int what, int extra) {
        String logTag = VideoController.logTag;
    }

    static {
        instance = new InfoListener();
    }
}
