/*
 * Opens a page as a popup child of the current page in a PageTreeLayout. PopToHandler posts it
 * with the parameter map it built.
 */
package app.route;

import app.hybrid.Logger;
import app.hybrid.ThreadUtil;
import app.page.bridge.PageTreeLayout;
import app.page.bridge.TabItem;
import app.page.bridge.WebPage;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class PopupTask implements Runnable {
    public final PageTreeLayout pageTreeLayout;
    public final HashMap params;

    public PopupTask(PageTreeLayout pageTreeLayout, HashMap map) {
        this.pageTreeLayout = pageTreeLayout;
        this.params = map;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PageTreeLayout pageTreeLayout = this.pageTreeLayout;
        Map<String, Object> map = this.params;
        Objects.requireNonNull(pageTreeLayout);
        ThreadUtil.logIfNotMain(PageTreeLayout.TAG, "called popup without main thread");
        // Any call made soon after a push (unless allowDoublePush), with no params, or with no
        // current page is dropped without a word.
        if ((PageTreeLayout.allowsDoublePush(map) || !pageTreeLayout.isRecentlyPushed()) && map != null && pageTreeLayout.currentPage != null && WebPage.canOpenLocal(pageTreeLayout.activityRef.get(), pageTreeLayout.rootPath, pageTreeLayout.allowNotExistPage, map)) {
            // A popup has no navigation bar unless the caller set SHOW_NAVIGATION. This writes
            // into the map PopToHandler built, not into the JS call's map.
            if (!map.containsKey("SHOW_NAVIGATION")) {
                map.put("SHOW_NAVIGATION", Boolean.FALSE);
            }
            // ReplaceTask copies PAGE_ACTION from the page it replaces, so a page that replaces
            // this popup keeps the popup action.
            map.put("PAGE_ACTION", "PARAMS_PAGE_ACTION_POPUP");
            WebPage createPage = pageTreeLayout.createPage(map);
            TabItem pageNode = new TabItem(createPage);
            pageNode.ensureView(pageTreeLayout.pageConfig);
            pageTreeLayout.navigate(pageNode, 6);
            // The new node becomes a child of currentPage and the front page, while currentPage
            // stays the same. CloseCurrentPageTask uses this split: it dismisses instead of going
            // back when the current page and the front page differ.
            pageTreeLayout.currentPage.children.add(pageNode);
            pageTreeLayout.frontPage = pageNode;
            pageTreeLayout.resetInputState();
            pageTreeLayout.notifyBecomeFront(map);
            // Setting lastPushTime makes a push, replace or popup that follows soon after be
            // dropped unless it allows double push.
            pageTreeLayout.lastPushTime = System.currentTimeMillis();
            Logger.verbose(PageTreeLayout.TAG, "did popup " + pageNode.getPageUrl());
        }
    }
}
