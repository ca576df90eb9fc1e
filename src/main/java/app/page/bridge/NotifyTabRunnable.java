/*
 * Shows navigation on the held bridge's host page when run, and does nothing if that host is null.
 */
package app.page.bridge;

public final class NotifyTabRunnable implements Runnable {
    public NotifyTabRunnable(WebPageBridge x) {
        owner = x;
    }

    public final WebPageBridge owner;

    @Override
    public final void run() {
        ContainerPage fragment = this.owner.getHost();
        if (fragment != null) {
            fragment.setShowNavigation(true);
        }
    }
}
