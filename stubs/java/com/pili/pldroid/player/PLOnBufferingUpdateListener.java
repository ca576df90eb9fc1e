// Stand-in for the player SDK's buffering listener (PLDroidPlayer is not served).
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
