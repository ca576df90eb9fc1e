/*
 * Click handler for one action-sheet row, fixed to a position at construction. It reports code 0
 * with the tapped view and that position, then dismisses the sheet, which adds a code 2 dismiss
 * callback.
 */
package app.dialog;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ActionSheetDialog dialog;
    public final int position;

    @Override
    public final void onClick(View view) {
        ActionSheetDialog actionSheetDialog = this.dialog;
        int index = this.position;
        ActionSheetDialog.ActionListener listener = actionSheetDialog.listener;
        if (listener != null) {
            listener.onAction(0, view, index);
        }
        actionSheetDialog.dismiss();
    }

    public ItemClickListener(ActionSheetDialog actionSheetDialog, int position){
        this.dialog = actionSheetDialog;
        this.position = position;
    }
}
