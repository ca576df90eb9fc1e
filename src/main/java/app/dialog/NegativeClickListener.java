/*
 * Negative-button handler for MessageDialog. It reports choice 0 if a listener exists, then
 * dismisses, so the listener next receives 2 from the dismiss listener.
 */
package app.dialog;

import android.view.View;

public final class NegativeClickListener implements View.OnClickListener {
    public final MessageDialog dialog;

    @Override
    public final void onClick(View view) {
        MessageDialog messageDialog = this.dialog;
        MessageDialog.ChoiceListener choiceListener = messageDialog.listener;
        if (choiceListener != null) {
            choiceListener.onChoice(0);
        }
        messageDialog.dismiss();
    }

    public NegativeClickListener(MessageDialog messageDialog){
        this.dialog = messageDialog;
    }
}
