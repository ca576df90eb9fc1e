/*
 * Sets the red-dot badge on one tab of the host page's tab bar, then sends exactly one callback.
 * It runs on the main thread. The new value is first written into the tab config. The labelled
 * block then redraws the matching icon, and it exits early with accept still false whenever a tab
 * page, tab bar, config or valid index is missing. Success is sent only if the icon was updated;
 * otherwise the fail callback is sent with an index error.
 */
package app.page.bridge;

import app.hybrid.ThreadUtil;
import app.page.tabbar.TabBarConfig;
import app.page.tabbar.TabItemData;
import app.page.widget.TabIconView;

import java.util.List;

/**
 * 设置tabbar某项目的红色view
 */

final class TabRedDotTask implements Runnable {
    private final WebPageBridge bridge;
    private final int index;
    private final int redDot;
    private final String successId;
    private final String failId;

    /*package*/ TabRedDotTask(final WebPageBridge h, final int i, final int r, final String s, final String f) {
        this.bridge = h;
        this.index = i;
        this.redDot = r;
        this.successId = s;
        this.failId = f;
    }

    @Override
    public void run() {
        // When there is no page host, the task stops here with its own error message and never
        // reaches the index checks.
        final PageTreeLayout host = bridge.getPageHost();
        if (host == null) {
            bridge.invokeCallbackAndRelease(failId, "{error:'页面不存在'}");
            return;
        }
    
        // This only writes a log entry when called off the main thread; it does not switch
        // threads.
        ThreadUtil.logIfNotMain(PageTreeLayout.TAG, "called setTabbarRedDot without main thread");

        // accept becomes true only at the end of the block, after the icon has been redrawn.
        boolean accept = false;
        TAGS: 
        {
            final TabPage tabFragment = host.tabbar;
            if (tabFragment == null) {
                break TAGS;
            }
    
            final TabBarConfig data = tabFragment.config;
            if (data != null) {
                final List<TabItemData> items = data.items;
                // When the config holds this index, the stored value changes and the icon is
                // redrawn below (TabPage.config and TabBar.config are one object).
                if (index >= 0 && index < items.size()) {
                    items.get(index).redDot = redDot;
                }
            }

            // 再按 tabBar 的配置（与上面是同一对象）刷新图标
            final TabBar tabBar = tabFragment.tabBar;
            if (tabBar == null) {
                break TAGS;
            }
    
            final TabBarConfig barData = tabBar.config;
            if (barData == null) {
                break TAGS;
            }
    
            final List<TabItemData> items = barData.items;
            if (index < 0 || index >= items.size()) {
                break TAGS;
            }
    
            // Mapping: 1 gives a plain dot (mode 2), above 1 gives a numbered badge (mode 3, for
            // example 5 shows 5), and 0 or a negative value clears the badge (mode 1).
            final int state = items.get(index).redDot;
            final TabIconView iconView = tabBar.iconViews.get(index);
            if (state == 1) {
                iconView.setPointMode(2);
                iconView.setHaveMesage(true);
            } else if (state > 1) {
                iconView.setPointMode(3);
                iconView.setMessageNum(state);
                iconView.setHaveMesage(true);
            } else {
                iconView.setPointMode(1);
                iconView.setHaveMesage(false);
            }
            accept = true;
        }
        
        if (accept) {
            bridge.invokeCallbackAndRelease(successId, "{}");
        } else {
            bridge.invokeCallbackAndRelease(failId, "{error:'index错误'}");
        }
    }
}
