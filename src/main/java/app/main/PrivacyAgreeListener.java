/*
 * Receives the answer to the privacy dialog shown by MainActivity.startApp. Index 0 stores the
 * agreement and launches the app on the UI thread. Other answers do nothing, so the question comes
 * back on the next startApp.
 */
package app.main;

import app.dialog.AgreementDialog;
import app.hybrid.KeyValueStore;

public final class PrivacyAgreeListener implements AgreementDialog.OnButtonClickListener {
    public final MainActivity activity;

    public PrivacyAgreeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelect(int index) {
        MainActivity a = activity;
        if (index == 0) {
            // 同意了记下来，保证只提示一次
            KeyValueStore.put("USER_DEFAULTS", "agreement", "agree");
            a.runOnUiThread(new LaunchMainRunnable(a));
        }
    }
}
