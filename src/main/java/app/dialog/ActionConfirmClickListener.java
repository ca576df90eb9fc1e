package app.dialog;

import android.view.View;

/**
 * Confirm sends action 1 then dismisses; dismissal also sends 2.
 */
public final class ActionConfirmClickListener implements View.OnClickListener {
    public final LoadingDialog dialog;

    @Override
    public final void onClick(View view) {
        LoadingDialog loadingDialog = this.dialog;
        LoadingDialog.OnButtonClickListener listener = loadingDialog.listener;
        if (listener != null) {
            listener.onSelect(1);
        }
        loadingDialog.dismiss();
    }

    public ActionConfirmClickListener(LoadingDialog loadingDialog){
        this.dialog = loadingDialog;
    }
}
