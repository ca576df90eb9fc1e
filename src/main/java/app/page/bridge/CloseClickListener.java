package app.page.bridge;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final PageFragment page;

    /*package*/ CloseClickListener(final PageFragment p) {
        this.page = p;
    }

    @Override
    public void onClick(View v) {
        // Passing null to notifyBecomeFront; this listener behaves exactly like
        // DismissClickListener.
        page.notifyBecomeFront(null);
    }
}
