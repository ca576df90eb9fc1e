/*
 * Runnable posted by ModalBackHandler that calls dismissPage on the PageTreeLayout it was built
 * with.
 */
package app.route;

import app.page.bridge.PageTreeLayout;

public final class ModalBackTask implements Runnable {
    public final PageTreeLayout pageTreeLayout;

    public ModalBackTask(PageTreeLayout pageNavigator) {
        this.pageTreeLayout = pageNavigator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Passes null as the argument to dismissPage.
        this.pageTreeLayout.dismissPage(null);
    }
}
