package app.video.player;

import app.jsbridge.JsBridge;

import com.pili.pldroid.player.PLOnCompletionListener;

/**
 * Sends the finished event to JavaScript with an empty payload, if an event name is set and the
 * bridge still exists.
 */
public final class CompletionListener implements PLOnCompletionListener {
    public final VideoController controller;

    @Override
    public final void onCompletion() {
        VideoController controller = this.controller;
        String event = controller.onFinishedEvent;
        if (event != null) {
            JsBridge bridge = controller.callbackRef.get();
            if (bridge != null) {
                bridge.runCallback(event, "{}");
            }
        }
        // Back to idle: the progress timer stops, the play button shows and the video can be
        // played again.
        controller.playState.setValue(0);
    }

    public CompletionListener(VideoController controller) {
        this.controller = controller;
    }
}
