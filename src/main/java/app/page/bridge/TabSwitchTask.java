package app.page.bridge;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradebex.loganem.R;

/**
 * Switches the tab container to tabItem. If the fragment state can't be changed yet, it only
 * records the selection and updates the tab bar.
 */
public final class TabSwitchTask implements Runnable {
    public final PageTreeLayout hostCallback;
    public final TabItem tabItem;

    public TabSwitchTask(PageTreeLayout hostCallback, TabItem tabItem) {
        this.hostCallback = hostCallback;
        this.tabItem = tabItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PageTreeLayout hostCallback = this.hostCallback;
        TabItem tabItem = this.tabItem;
        TabPage tabPage = hostCallback.tabbar;
        // Fragment transactions are only done after the view exists and before the state is saved.
        if (tabPage.attached && !tabPage.stopped && tabItem != null) {
            ContainerPage pageView = tabItem.pageView;
            if (pageView != null) {
                pageView.pageListener = new FragmentCallback(tabPage);
            }
            FragmentManager fragmentManager = tabPage.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int indexOf = tabPage.tabs.indexOf(tabItem);
            // The pop is queued, so it runs in one batch with the replace below.
            fragmentManager.popBackStack();
            int[] padding = tabItem.padding;
            // padding[2] and padding[3] are passed as the pop animations, so the padding array
            // must have four elements.
            transaction.setCustomAnimations(R.animator.page_replace_alpha_in, R.animator.page_replace_alpha_out, padding[2], padding[3]);
            transaction.replace(tabPage.contentId, tabItem.pageView);
            transaction.addToBackStack("tab" + indexOf);
            // Reset so the replaced page is loaded again.
            tabItem.loaded = false;
            transaction.commitAllowingStateLoss();
        } else if (tabItem != null) {
            tabPage.currentTab = tabItem;
            int indexOf = tabPage.tabs.indexOf(tabItem);
            tabPage.tabBar.setTabbarItemSelected(indexOf);
        }
    }
}
