// Stand-in for the player SDK's completion listener (PLDroidPlayer is not served).
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
