// Stand-in for the player SDK's info listener (PLDroidPlayer is not served).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
