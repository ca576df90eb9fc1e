// Stand-in for the player SDK's frame-capture listener (PLDroidPlayer is not served): gets the captured frame as JPEG bytes.
package com.pili.pldroid.player;

public interface PLOnImageCapturedListener {
    void onImageCaptured(byte[] data);
}
