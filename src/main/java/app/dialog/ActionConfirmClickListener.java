/*
 * Confirm-button handler for the agreement dialog. It reports choice 1 to its listener when
 * present, then dismisses the dialog whether or not a listener exists.
 */
package app.dialog;

import android.view.View;

public final class ActionConfirmClickListener implements View.OnClickListener {
    public final AgreementDialog dialog;

    @Override
    public final void onClick(View view) {
        AgreementDialog agreementDialog = this.dialog;
        AgreementDialog.OnButtonClickListener listener = agreementDialog.listener;
        if (listener != null) {
            listener.onSelect(1);
        }
        agreementDialog.dismiss();
    }

    public ActionConfirmClickListener(AgreementDialog agreementDialog){
        this.dialog = agreementDialog;
    }
}
