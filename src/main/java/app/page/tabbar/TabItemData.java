package app.page.tabbar;

/**
 * One tab of the tab-bar config. Icon paths are relative to the tab-bar path; redDot is the badge
 * (1 a dot, above 1 a number, 0 none).
 */
public class TabItemData {
    public String url;
    public String title;
    public String icon;
    public String selectedIcon;
    /**
     * Gson leaves this at 0, meaning no badge, when the key is missing.
     */
    public int redDot;
}
