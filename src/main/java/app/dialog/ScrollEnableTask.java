package app.dialog;

import android.widget.ScrollView;

/**
 * Turns the vertical scroll bar on for the agreement dialog's content when it exists.
 */
public final class ScrollEnableTask implements Runnable {
    public final AgreementDialog dialog;

    @Override
    public final void run() {
        ScrollView scrollView = this.dialog.scrollView;
        if (scrollView != null) {
            scrollView.setVerticalScrollBarEnabled(true);
        }
    }

    public ScrollEnableTask(AgreementDialog agreementDialog){
        this.dialog = agreementDialog;
    }
}
