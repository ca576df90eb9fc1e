/*
 * Forwards a tab-bar button click to the page tree layout, which switches to the clicked tab
 * index.
 */
package app.page.bridge;

public final class BridgeListener implements TabPage.OnTabbarButtonClickListener {
    public final PageTreeLayout hostCallback;

    public BridgeListener(PageTreeLayout hostCallback) {
        this.hostCallback = hostCallback;
    }

    @Override
    public void onTabClick(int index) {
        this.hostCallback.switchToTabIndex(index);
    }
}
