/*
 * Closes the page that owns a given web fragment. CloseHandler posts it through the bridge.
 */
package app.route;

import app.hybrid.ThreadUtil;
import app.page.bridge.PageTreeLayout;
import app.page.bridge.WebPageFragment;

public final class CloseCurrentPageTask implements Runnable {
    public final WebPageFragment fragment;

    public CloseCurrentPageTask(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PageTreeLayout pageHost = this.fragment.getPageHost();
        if (pageHost != null) {
            ThreadUtil.logIfNotMain(PageTreeLayout.TAG, "called callNavigationCloseCurrentPage without main thread");
            // When the host's current page is also its front page, the task goes back. Otherwise
            // it calls dismissPage, which matches the split PopupTask creates by keeping
            // currentPage and moving frontPage. A fragment with no page host makes the task do
            // nothing.
            if (pageHost.currentPage == pageHost.frontPage) {
                pageHost.goBack(null);
            } else {
                pageHost.dismissPage(null);
            }
        }
    }
}
