package app.page.bridge;

/**
 * Pops the fragment back stack back to the entry named after the tab's top child URL. Flag 0 keeps
 * that entry.
 */
public final class TabSelectTask implements Runnable {
    public final b.l.a.r fragmentManager;
    public final TabItem tabItem;

    public TabSelectTask(b.l.a.r fragmentManager, TabItem tabItem) {
        this.fragmentManager = fragmentManager;
        this.tabItem = tabItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragmentManager.Y(this.tabItem.topChild().pageUrl, 0);
    }
}
