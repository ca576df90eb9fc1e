/*
 * Closes the overlay on a click by calling notifyBecomeFront on the ContainerPage with null.
 */
package app.page.bridge;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final ContainerPage page;

    /*package*/ CloseClickListener(final ContainerPage p) {
        this.page = p;
    }

    @Override
    public void onClick(View v) {
        page.notifyBecomeFront(null);
    }
}
