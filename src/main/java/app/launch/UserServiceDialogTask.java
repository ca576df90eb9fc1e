package app.launch;

import app.main.AppConfig;

import com.bradebex.tuoeryouLib.tuoeryouLaunchActivity;

/**
 * Same prompt shape as PrivacyDialogTask, titled for the user service agreement. Choices go to
 * UserServiceAgreementListener.
 */
public final class UserServiceDialogTask implements Runnable {
    public final tuoeryouLaunchActivity activity;

    public UserServiceDialogTask(tuoeryouLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        tuoeryouLaunchActivity launchActivity = this.activity;
        c.d.b.a0.a_2.m0("用户服务协议", AppConfig.privacyText, "同意", "不同意", new UserServiceAgreementListener(launchActivity));
    }
}
