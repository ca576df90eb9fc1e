/*
 * Drives a once-a-second progress callback from play-state changes. Entering state 1 (playing)
 * replaces any running timer with a fresh one that runs the controller's progress task at once and
 * then every 1000 ms. That happens only if a playing-callback name is configured. Any other state
 * cancels and clears the timer, so reports stop on pause, stop or idle.
 */
package app.video.player;

import app.util.observable.ValueListener;

import java.util.Timer;
import java.util.TimerTask;

public final class PlaybackTimerListener implements ValueListener {
    public final VideoController controller;

    @Override
    public final void onChanged(Object value) {
        VideoController controller = this.controller;
        Integer state = (Integer) value;
        // 1 = playing: (re)start progress reporting if a callback is set
        if (state.intValue() == 1) {
            Timer timer = controller.progressTimer;
            if (timer != null) {
                // Cancel before replacing, so a second change to 1 never leaves two timers firing
                // side by side.
                timer.cancel();
                controller.progressTimer = null;
            }
            // With no onPlaying name configured, progressTimer stays null and no reports are sent.
            if (controller.onPlayingEvent != null) {
                final TimerTask progressTask = controller.progressTask;
                controller.progressTimer = new Timer();
                // a TimerTask can only be scheduled once, so each timer gets its own wrapper
                controller.progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        progressTask.run();
                    }
                }, 0L, 1000L);
            }
        } else {
            Timer timer = controller.progressTimer;
            if (timer != null) {
                timer.cancel();
                controller.progressTimer = null;
            }
        }
    }

    public PlaybackTimerListener(VideoController controller) {
        this.controller = controller;
    }
}
