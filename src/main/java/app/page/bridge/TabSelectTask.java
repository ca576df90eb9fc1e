package app.page.bridge;

import androidx.fragment.app.FragmentManager;

/**
 * Pops the fragment back stack back to the entry named after the tab's top child URL. Flag 0 keeps
 * that entry.
 */
public final class TabSelectTask implements Runnable {
    public final FragmentManager fragmentManager;
    public final TabItem tabItem;

    public TabSelectTask(FragmentManager fragmentManager, TabItem tabItem) {
        this.fragmentManager = fragmentManager;
        this.tabItem = tabItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragmentManager.popBackStackImmediate(this.tabItem.topChild().pageUrl, 0);
    }
}
