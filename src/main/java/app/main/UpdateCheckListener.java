package app.main;

import app.hybrid.Logger;
import app.update.UpdateApi;
import app.update.UpdateState;

public final class UpdateCheckListener implements UpdateApi.StatusListener {
    public final MainActivity activity;

    public UpdateCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(UpdateState state) {
        boolean launch = false;
        MainActivity a = activity;
        synchronized (a.stateLock) {
            Logger.verbose(MainActivity.TAG, "DID UP DATE");
            a.updateIdle = true;
            int s = state.status;
            // Status 2, or status 3 with enabled set, counts as success; every other status makes
            // startApp show the update error.
            a.updateSucceeded = s == 2 || (s == 3 && state.enabled);
            a.updateMessage = state.message;
            // The flag is read inside the lock, but startApp is posted outside it because it takes
            // the same lock again.
            launch = a.launchPending;
        }

        if (launch) {
            // the state arrives on an OkHttp thread; startApp may show a toast or a dialog
            a.runOnUiThread(a::startApp);
        }
    }
}
