/*
 * Handles the answer to the privacy dialog: choice 0 stores "agree" under "privateAgreement" in
 * USER_DEFAULTS and resumes launch through proceedAfterSplash, choice 1 exits the app, and any
 * other value does nothing.
 */
package app.launch;

import app.dialog.AgreementDialog;
import app.hybrid.KeyValueStore;
import app.route.ActivityStack;

import com.bradebex.tuoeryouLib.tuoeryouLaunchActivity;

public final class PrivacyAgreementListener implements AgreementDialog.OnButtonClickListener {
    public final tuoeryouLaunchActivity activity;

    public PrivacyAgreementListener(tuoeryouLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelect(int which) {
        tuoeryouLaunchActivity launchActivity = this.activity;
        if (which == 1) {
            // declined: leave the app
            ActivityStack.exitApp(0);
        } else if (which == 0) {
            KeyValueStore.put("USER_DEFAULTS", "privateAgreement", "agree");
            launchActivity.proceedAfterSplash();
        }
    }
}
