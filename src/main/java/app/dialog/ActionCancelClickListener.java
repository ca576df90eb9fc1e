/*
 * Cancel-button handler for the agreement dialog. It reports choice 0 to the dialog's listener
 * when one is set, then dismisses the dialog even when no listener exists.
 */
package app.dialog;

import android.view.View;

public final class ActionCancelClickListener implements View.OnClickListener {
    public final AgreementDialog dialog;

    @Override
    public final void onClick(View view) {
        AgreementDialog agreementDialog = this.dialog;
        AgreementDialog.OnButtonClickListener listener = agreementDialog.listener;
        if (listener != null) {
            listener.onSelect(0);
        }
        agreementDialog.dismiss();
    }

    public ActionCancelClickListener(AgreementDialog agreementDialog){
        this.dialog = agreementDialog;
    }
}
