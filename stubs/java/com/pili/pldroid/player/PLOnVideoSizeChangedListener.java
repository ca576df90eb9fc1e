// Stand-in for the player SDK's video-size listener (PLDroidPlayer is not served).
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
