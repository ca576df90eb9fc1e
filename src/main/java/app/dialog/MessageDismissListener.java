/*
 * Dismiss listener that MessageDialog installs on itself. It reports choice 2 when a listener is
 * set, including after each button handler's dismiss().
 */
package app.dialog;

import android.content.DialogInterface;

public final class MessageDismissListener implements DialogInterface.OnDismissListener {
    public final MessageDialog dialog;

    @Override
    public final void onDismiss(DialogInterface ignore) {
        MessageDialog.ChoiceListener choiceListener = this.dialog.listener;
        if (choiceListener != null) {
            choiceListener.onChoice(2);
        }
    }

    public MessageDismissListener(MessageDialog messageDialog){
        this.dialog = messageDialog;
    }
}
