package app.dialog;

import android.view.View;

/**
 * Cancel sends action 0 then dismisses; dismissal also sends 2.
 */
public final class ActionCancelClickListener implements View.OnClickListener {
    public final LoadingDialog dialog;

    @Override
    public final void onClick(View view) {
        LoadingDialog loadingDialog = this.dialog;
        LoadingDialog.OnButtonClickListener listener = loadingDialog.listener;
        if (listener != null) {
            listener.onSelect(0);
        }
        loadingDialog.dismiss();
    }

    public ActionCancelClickListener(LoadingDialog loadingDialog){
        this.dialog = loadingDialog;
    }
}
