/*
 * Runnable posted by AgreementCheckTask that calls UrlUtils.showChoice with AppConfig.privacyText
 * and a UserServiceAgreementListener, so the user's answer leads either to the privacy check or to
 * exit.
 */
package app.launch;

import app.main.AppConfig;
import app.util.UrlUtils;

import com.bradebex.tuoeryouLib.tuoeryouLaunchActivity;

public final class UserServiceDialogTask implements Runnable {
    public final tuoeryouLaunchActivity activity;

    public UserServiceDialogTask(tuoeryouLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        tuoeryouLaunchActivity launchActivity = this.activity;
        UrlUtils.showChoice("用户服务协议", AppConfig.privacyText, "同意", "不同意", new UserServiceAgreementListener(launchActivity));
    }
}
