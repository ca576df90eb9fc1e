package app.dialog;

import android.content.DialogInterface;

/**
 * Reports action 2 for every dismissal of the loading dialog.
 */
public final class ActionDialogDismissListener implements DialogInterface.OnDismissListener {
    public final LoadingDialog dialog;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        LoadingDialog.OnButtonClickListener listener = this.dialog.listener;
        if (listener != null) {
            listener.onSelect(2);
        }
    }

    public ActionDialogDismissListener(LoadingDialog loadingDialog){
        this.dialog = loadingDialog;
    }
}
