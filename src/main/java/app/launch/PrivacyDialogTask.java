/*
 * Runnable that, when run, calls UrlUtils.showChoice with AppConfig.privacyText and hands the
 * answer to a PrivacyAgreementListener bound to the same launch activity.
 */
package app.launch;

import app.main.AppConfig;
import app.util.UrlUtils;

import com.bradebex.tuoeryouLib.tuoeryouLaunchActivity;

public final class PrivacyDialogTask implements Runnable {
    public final tuoeryouLaunchActivity activity;

    public PrivacyDialogTask(tuoeryouLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        tuoeryouLaunchActivity launchActivity = this.activity;
        UrlUtils.showChoice("隐私协议", AppConfig.privacyText, "同意", "不同意", new PrivacyAgreementListener(launchActivity));
    }
}
