/*
 * Decides the first launch step from the stored user-service agreement: an "agree" value under
 * "agreement" in USER_DEFAULTS goes straight on to the privacy check, and anything else posts the
 * user-service dialog task to the main handler.
 */
package app.launch;

import app.hybrid.KeyValueStore;
import app.hybrid.ThreadUtil;

import com.bradebex.tuoeryouLib.tuoeryouLaunchActivity;

public final class AgreementCheckTask implements Runnable {
    public final tuoeryouLaunchActivity activity;

    public AgreementCheckTask(tuoeryouLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        tuoeryouLaunchActivity launchActivity = this.activity;
        if ("agree".equals(KeyValueStore.get("USER_DEFAULTS", "agreement"))) {
            launchActivity.checkPrivacyAgreement();
        } else {
            ThreadUtil.mainHandler.post(new UserServiceDialogTask(launchActivity));
        }
    }
}
