/*
 * Answers the update-error dialog: index 0 reruns MainActivity.checkUpdate, and other choices do
 * nothing.
 */
package app.main;

import app.dialog.MessageDialog;

public final class RetryListener implements MessageDialog.ChoiceListener {
    public final MainActivity activity;

    public RetryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChoice(int index) {
        // YES w/r Retry
        if (index == 0) {
            activity.checkUpdate();
        }
    }
}
