/*
 * Runnable posted by NavigateBackHandler that calls goBack on the PageTreeLayout it was built
 * with.
 */
package app.route;

import app.page.bridge.PageTreeLayout;

public final class NavigateBackTask implements Runnable {
    public final PageTreeLayout pageTreeLayout;

    public NavigateBackTask(PageTreeLayout pageNavigator) {
        this.pageTreeLayout = pageNavigator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Passes null as the argument to goBack.
        this.pageTreeLayout.goBack(null);
    }
}
