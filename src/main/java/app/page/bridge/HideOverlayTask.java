/*
 * Hides the navigation bar of the bridge's host page when it runs.
 */
package app.page.bridge;

/**
 * 隐藏导航栏
 */

final class HideOverlayTask implements Runnable {
    private final WebPageBridge bridge;

    /*package*/ HideOverlayTask(final WebPageBridge b) {
        this.bridge = b;
    }

    @Override
    public void run() {
        final ContainerPage page = bridge.getHost();
        // The host page may already be gone by the time this runs; in that case nothing happens.
        if (page == null) {
            return;
        }
        page.setShowNavigation(false);
    }
}
