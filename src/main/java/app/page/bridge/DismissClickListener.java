/*
 * Click handler that calls notifyBecomeFront(null) on the ContainerPage, the same action as
 * CloseClickListener.
 */
package app.page.bridge;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private final ContainerPage page;

    /*package*/ DismissClickListener(final ContainerPage p) {
        this.page = p;
    }

    @Override
    public void onClick(View v) {
        page.notifyBecomeFront(null);
    }
}
