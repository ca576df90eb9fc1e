package app.page.tabbar;

import java.util.List;

/**
 * The tab-bar config (Gson model): one item per tab and the bar's colours.
 */
public class TabBarConfig {
    /**
     * Gson leaves this null when the key is absent from the JSON.
     */
    public List<TabItemData> items;
    public String textColor;
    public String selectedTextColor;
    public String backgroundColor;
}
