/*
 * Runs on its own thread, requests the root and tabbar updates, and merges both results into
 * UpdateManager.rootState. One callback object collects the two results. It applies or discards
 * them together, then publishes a combined phase, message and enabled flag to the waiting
 * listeners. Nothing is published until both results have arrived, whatever order they come in.
 */
package app.update;

import app.hybrid.Logger;

public class RootTabbarUpdater extends Thread {
    @Override
    public void run() {
        try {
            // One callback instance serves both requests, so its two result fields are the shared
            // state. onResult is synchronized because the results can arrive on different OkHttp
            // dispatcher threads, or on the calling thread when building a request fails.
            UpdateApi.Callback listener = new UpdateApi.Callback() {

                private UpdateResult rootResult, tabbarResult;
                @Override
                public synchronized void onResult(UpdateResult result) {
                    if (result.type.equals(UpdateManager.UPDATE_TYPE_ROOT)) {
                        rootResult = result;
                        Logger.verbose(UpdateManager.LOG_TAG, "ROOT DID UPDATE");
                    } else if (result.type.equals(UpdateManager.UPDATE_TYPE_TABBAR)) {
                        tabbarResult = result;
                        Logger.verbose(UpdateManager.LOG_TAG, "TABBAR DID UPDATE");
                    }
                    // The first result to arrive only stores itself and returns. A later result of
                    // the same type would replace the stored one.
                    if (rootResult == null || tabbarResult == null) return;
                    // Pending updates are all or nothing: both are applied only if both can
                    // update, otherwise both sets of files are deleted. After a discard the
                    // pending status stays, so that result's phase remains PHASE_PROCESSING.
                    if (rootResult.status == UpdateResult.STATUS_PENDING_ON_UNTOUCH || tabbarResult.status == UpdateResult.STATUS_PENDING_ON_UNTOUCH) {
                        if (rootResult.canUpdate() && tabbarResult.canUpdate()) {
                            rootResult.apply();
                            tabbarResult.apply();
                        } else {
                            rootResult.discardFiles();
                            tabbarResult.discardFiles();
                        }
                    }
                    final int phaseRoot = rootResult.getPhase();
                    final int phaseTabbar = tabbarResult.getPhase();
                    String msg = rootResult.message;
                    // Example: root OK_UNTOUCH (phase 2) and tabbar FAILED_NETWORK (phase 3) give
                    // totalPhase 3 and take the tabbar message. When the tabbar phase is not
                    // visible, the root message is used.
                    if (phaseTabbar == UpdateResult.PHASE_FINISHED_VISIBLE) msg = tabbarResult.message;
                    final int totalPhase = (phaseRoot == UpdateResult.PHASE_FINISHED && phaseTabbar == UpdateResult.PHASE_FINISHED)
                            ? UpdateResult.PHASE_FINISHED : UpdateResult.PHASE_FINISHED_VISIBLE;
                    final UpdateState state = UpdateManager.rootState;
                    synchronized (state) {
                        state.setStatus(totalPhase, msg);
                        if (rootResult.status == UpdateResult.STATUS_OK_APPLIED || tabbarResult.status == UpdateResult.STATUS_OK_APPLIED) {
                            state.finished = true;
                            state.finishTime = System.currentTimeMillis();
                        }
                        // The state is disabled only when a result in the visible phase has
                        // enabled set to false. Results in other phases do not affect it.
                        state.enabled = (phaseRoot != UpdateResult.PHASE_FINISHED_VISIBLE || rootResult.enabled) && (phaseTabbar != UpdateResult.PHASE_FINISHED_VISIBLE || tabbarResult.enabled);
                        for (UpdateManager.StatusListener listener : state.listeners) {
                            listener.onStateChanged(UpdateManager.rootState.copy());
                        }
                        UpdateManager.rootState.listeners.clear();
                    }
                }
            };
            // Both requests are started one after the other. Each returns before its response
            // arrives, so the callback decides when the pair is complete.
            UpdateApi.requestUpdate(UpdateManager.UPDATE_TYPE_ROOT, listener);
            UpdateApi.requestUpdate(UpdateManager.UPDATE_TYPE_TABBAR, listener);
        } catch (Exception e) {
            Logger.logException(UpdateManager.LOG_TAG, "未知错误", e);
        }
    }
}
