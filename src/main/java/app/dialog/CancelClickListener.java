/*
 * Cancel-button handler for ActionSheetDialog. It sends code 1 with no view and position -1, then
 * dismisses, which triggers the sheet's dismiss callback with code 2.
 */
package app.dialog;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final ActionSheetDialog dialog;

    @Override
    public final void onClick(View view) {
        ActionSheetDialog actionSheetDialog = this.dialog;
        ActionSheetDialog.ActionListener listener = actionSheetDialog.listener;
        if (listener != null) {
            listener.onAction(1, null, -1);
        }
        actionSheetDialog.dismiss();
    }

    public CancelClickListener(ActionSheetDialog actionSheetDialog){
        this.dialog = actionSheetDialog;
    }
}
