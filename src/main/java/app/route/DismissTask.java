/*
 * Runnable posted by DismissHandler that calls dismissPage on the PageTreeLayout it was built
 * with.
 */
package app.route;

import app.page.bridge.PageTreeLayout;

public final class DismissTask implements Runnable {
    public final PageTreeLayout pageTreeLayout;

    public DismissTask(PageTreeLayout pageNavigator) {
        this.pageTreeLayout = pageNavigator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Passes null as the argument to dismissPage.
        this.pageTreeLayout.dismissPage(null);
    }
}
