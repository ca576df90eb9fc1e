/*
 * When set as the dismiss listener, it also receives the dismiss() calls made by the confirm and
 * cancel handlers. A button press then yields its own code followed by 2, and a missing listener
 * is skipped.
 */
package app.dialog;

import android.content.DialogInterface;

/**
 * Reports action 2 for every dismissal of the agreement dialog.
 */
public final class ActionDialogDismissListener implements DialogInterface.OnDismissListener {
    public final AgreementDialog dialog;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AgreementDialog.OnButtonClickListener listener = this.dialog.listener;
        if (listener != null) {
            listener.onSelect(2);
        }
    }

    public ActionDialogDismissListener(AgreementDialog agreementDialog){
        this.dialog = agreementDialog;
    }
}
