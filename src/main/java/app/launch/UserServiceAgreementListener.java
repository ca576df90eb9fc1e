/*
 * Handles the answer to the user-service dialog: choice 0 stores "agree" under "agreement" in
 * USER_DEFAULTS, the key AgreementCheckTask reads, and moves on to the privacy check; choice 1
 * exits; any other value does nothing.
 */
package app.launch;

import app.dialog.AgreementDialog;
import app.hybrid.KeyValueStore;
import app.route.ActivityStack;

import com.bradebex.tuoeryouLib.tuoeryouLaunchActivity;

public final class UserServiceAgreementListener implements AgreementDialog.OnButtonClickListener {
    public final tuoeryouLaunchActivity activity;

    public UserServiceAgreementListener(tuoeryouLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelect(int which) {
        tuoeryouLaunchActivity launchActivity = this.activity;
        if (which == 1) {
            // declined: leave the app
            ActivityStack.exitApp(0);
        } else if (which == 0) {
            KeyValueStore.put("USER_DEFAULTS", "agreement", "agree");
            launchActivity.checkPrivacyAgreement();
        }
    }
}
