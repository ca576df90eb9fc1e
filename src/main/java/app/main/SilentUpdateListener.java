/*
 * Single shared listener for the background ad update started by LaunchMainRunnable; it ignores
 * every state change.
 */
package app.main;

import app.update.UpdateApi;
import app.update.UpdateState;

public final class SilentUpdateListener implements UpdateApi.StatusListener {

    public static final SilentUpdateListener instance = new SilentUpdateListener();

    @Override
    public final void onStateChanged(UpdateState state) {
        String tag = MainActivity.TAG;
        // do nothing
    }
}
