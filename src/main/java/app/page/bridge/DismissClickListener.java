package app.page.bridge;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private final PageFragment page;

    /*package*/ DismissClickListener(final PageFragment p) {
        this.page = p;
    }

    @Override
    public void onClick(View v) {
        // Passing null to notifyBecomeFront; same effect as CloseClickListener.
        page.notifyBecomeFront(null);
    }
}
