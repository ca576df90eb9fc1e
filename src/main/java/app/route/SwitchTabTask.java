/*
 * Runnable posted by NavigateTabbarHandler that switches the page host to the tab at a given
 * index.
 */
package app.route;

import app.page.bridge.PageTreeLayout;

public final class SwitchTabTask implements Runnable {
    public final PageTreeLayout pageTreeLayout;
    public final Number tabIndex;

    public SwitchTabTask(PageTreeLayout pageNavigator, Number number) {
        this.pageTreeLayout = pageNavigator;
        this.tabIndex = number;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // intValue drops any fraction, so a tabIndex of 1.9 selects tab 1, and the fallback -1 is
        // passed through unchanged.
        this.pageTreeLayout.switchToTabIndex(this.tabIndex.intValue());
    }
}
