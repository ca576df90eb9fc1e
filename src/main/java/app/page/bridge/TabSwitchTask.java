package app.page.bridge;

import com.bradebex.loganem.R;

/**
 * Switches the tab container to tabItem. If the fragment state can't be changed yet, it only
 * records the selection and updates the tab bar.
 */
public final class TabSwitchTask implements Runnable {
    public final HostCallback hostCallback;
    public final TabItem tabItem;

    public TabSwitchTask(HostCallback hostCallback, TabItem tabItem) {
        this.hostCallback = hostCallback;
        this.tabItem = tabItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HostCallback hostCallback = this.hostCallback;
        TabItem tabItem = this.tabItem;
        TabPage tabPage = hostCallback.tabPage;
        // Fragment transactions are only done after the view exists and before the state is saved.
        if (tabPage.viewCreated && !tabPage.stateSaved) {
            if (tabItem != null) {
                ContainerPage pageView = tabItem.pageView;
                if (pageView != null) {
                    pageView.tabPageCallback = new TabPageCallback(tabPage);
                }
            }
            b.l.a.r fragmentManager = tabPage.r();
            b.l.a.a_2 transaction = new b.l.a.a_2(fragmentManager);
            int indexOf = tabPage.tabs.indexOf(tabItem);
            // Pending fragment operations are flushed before the new replace transaction is built.
            fragmentManager.X();
            int[] padding = tabItem.padding;
            // padding[2] and padding[3] are passed as the pop animations, so the padding array
            // must have four elements.
            transaction.h(R.animator.page_replace_alpha_in, R.animator.page_replace_alpha_out, padding[2], padding[3]);
            transaction.g(tabPage.containerId, tabItem.pageView);
            transaction.c("tab" + indexOf);
            // Reset so the replaced page is loaded again.
            tabItem.loaded = false;
            transaction.e();
        } else if (tabItem != null) {
            tabPage.currentTab = tabItem;
            int indexOf = tabPage.tabs.indexOf(tabItem);
            tabPage.tabbar.setTabbarItemSelected(indexOf);
        }
    }
}
