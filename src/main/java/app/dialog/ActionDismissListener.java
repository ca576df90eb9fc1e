/*
 * Dismiss listener that ActionSheetDialog installs on itself. It sends code 2 with no view and
 * position -1, and since the cancel and item handlers also dismiss, this call follows theirs.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ActionDismissListener implements DialogInterface.OnDismissListener {
    public final ActionSheetDialog dialog;

    @Override
    public final void onDismiss(DialogInterface ignore) {
        ActionSheetDialog.ActionListener listener = dialog.listener;
        if (listener != null) {
            listener.onAction(2, null, -1);
        }
    }

    public ActionDismissListener(ActionSheetDialog actionSheetDialog){
        this.dialog = actionSheetDialog;
    }
}
