/*
 * Handles the result of the ad update for AdUpdateListener.INSTANCE. While holding the lock on
 * UpdateManager.adState, it stores the result's phase and message there, marks the state finished
 * once the update is applied, and notifies each waiting listener.
 */
package app.update;

public final class AdUpdateListener implements UpdateApi.Callback {

    public static final AdUpdateListener INSTANCE = new AdUpdateListener();

    @Override
    public final void onResult(UpdateResult result) {
        final int phase = result.getPhase();
        final UpdateState state = UpdateManager.adState;
        synchronized (state) {
            state.setStatus(phase, result.message);
            if (result.status == UpdateResult.STATUS_OK_APPLIED) {
                state.finished = true;
                state.finishTime = System.currentTimeMillis();
            }
            // Each listener gets its own copy of the state, taken while the lock is held. The list
            // is then cleared, so a listener is told once and must register again for a later
            // update.
            for (UpdateManager.StatusListener listener : state.listeners) {
                listener.onStateChanged(UpdateManager.adState.copy());
            }
            UpdateManager.adState.listeners.clear();
        }
    }
}
