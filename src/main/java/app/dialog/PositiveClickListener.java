/*
 * Positive-button handler for MessageDialog. It reports choice 1 when a listener is set, then
 * dismisses, which produces a following choice 2.
 */
package app.dialog;

import android.view.View;

public final class PositiveClickListener implements View.OnClickListener {
    public final MessageDialog dialog;

    @Override
    public final void onClick(View view) {
        MessageDialog messageDialog = this.dialog;
        MessageDialog.ChoiceListener choiceListener = messageDialog.listener;
        if (choiceListener != null) {
            choiceListener.onChoice(1);
        }
        messageDialog.dismiss();
    }

    public PositiveClickListener(MessageDialog messageDialog){
        this.dialog = messageDialog;
    }
}
