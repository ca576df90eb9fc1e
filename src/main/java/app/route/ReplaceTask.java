/*
 * Replaces, in place, the page node that holds the calling fragment. It finds that node in the
 * page stack or among the tabs, swaps in a new page and view built from the parameters, and
 * navigates to the node only when it is the front page. ReplaceToHandler builds the parameter map
 * and posts this task, and the node keeps its position in the tree.
 */
package app.route;

import app.hybrid.Logger;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;
import app.main.PageFactory;
import app.page.bridge.ContainerPage;
import app.page.bridge.PageTreeLayout;
import app.page.bridge.TabItem;
import app.page.bridge.TabPage;
import app.page.bridge.WebPage;
import app.page.bridge.WebPageFragment;

import com.bradebex.loganem.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class ReplaceTask implements Runnable {
    public final JsBridge bridge;
    public final PageTreeLayout pageTreeLayout;
    public final HashMap params;

    public ReplaceTask(JsBridge jsBridge, PageTreeLayout pageTreeLayout, HashMap map) {
        this.bridge = jsBridge;
        this.pageTreeLayout = pageTreeLayout;
        this.params = map;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WebPage page;
        TabItem currentPage;
        BridgeHandler bridgeHandler = this.bridge;
        PageTreeLayout pageTreeLayout = this.pageTreeLayout;
        Map<String, Object> map = this.params;
        // The host fragment is read when the task runs, not when it was posted.
        WebPageFragment host = bridgeHandler.getHost();
        Objects.requireNonNull(pageTreeLayout);
        ThreadUtil.logIfNotMain(PageTreeLayout.TAG, "called replace without main thread");
        // Any call made soon after a push (unless allowDoublePush), or with no params or no host
        // fragment, is dropped without a word.
        if ((PageTreeLayout.allowsDoublePush(map) || !pageTreeLayout.isRecentlyPushed()) && map != null && host != null) {
            currentPage = null;
            // look for the node holding this fragment, topmost in the page stack first, then among the tabs
            for (int i = pageTreeLayout.pageStack.size() - 1; i >= 0; i--) {
                // The stack is searched from the top, and the loop keeps the first node that holds
                // this fragment.
                currentPage = pageTreeLayout.pageStack.get(i).findNodeByView(host);
                if (currentPage != null) {
                    break;
                }
            }
            if (currentPage == null) {
                TabPage tabNode = pageTreeLayout.tabbar;
                if (tabNode != null) {
                    for (TabItem tab : pageTreeLayout.tabbar.tabs) {
                        currentPage = tab.findNodeByView(host);
                        if (currentPage != null) {
                            break;
                        }
                    }
                }
            }
            // A fragment found neither in the stack nor among the tabs, or a page that
            // canOpenLocal rejects, leaves the tree unchanged.
            if (currentPage != null && WebPage.canOpenLocal(pageTreeLayout.activityRef.get(), pageTreeLayout.rootPath, pageTreeLayout.allowNotExistPage, map)) {
                String pageUrl = currentPage.getPageUrl();
                // Carries over PAGE_ACTION from the params of the page being replaced, so a
                // replaced popup keeps its popup action. The cast expects getParams to return a
                // HashMap.
                HashMap hashMap = (HashMap) host.pageEntry.getParams();
                if (hashMap.containsKey("PAGE_ACTION")) {
                    map.put("PAGE_ACTION", hashMap.get("PAGE_ACTION"));
                }
                WebPage createPage = pageTreeLayout.createPage(map);
                page = createPage;
                PageFactory pageFactory = pageTreeLayout.pageConfig;
                // The node object itself stays, so its parent, children and position are kept;
                // only its page and view change.
                currentPage.page = page;
                ContainerPage pageFragment = currentPage.pageView;
                if (pageFragment != null) {
                    // The old view gets the replace fade-out as its pop animation and sits one
                    // step below the node's elevation, so the new view, set to the node's
                    // elevation, draws above it. With elevation 3.0 the old view goes to 2.0.
                    pageFragment.popAnimation = R.animator.page_replace_alpha_out;
                    pageFragment.setElevation(currentPage.elevation - 1.0f);
                    currentPage.pageView = null;
                }
                // The page factory may supply a custom view. A WebPageFragment is the fallback
                // when there is no factory or the factory returns null.
                if (pageFactory != null) {
                    currentPage.pageView = pageFactory.createPage(page);
                }
                if (currentPage.pageView == null) {
                    currentPage.pageView = new WebPageFragment(page);
                }
                currentPage.pageView.setElevation(currentPage.elevation);
                // The new view takes the node's animation flag, mask tint and visibility, and the
                // node is then marked initialized and loaded.
                currentPage.pageView.updateMask(currentPage.animated, false, currentPage.maskTint);
                currentPage.setVisible(currentPage.visible);
                currentPage.initialized = true;
                currentPage.loaded = true;
                // Only a node that is the front page is navigated to with mode 2 and notified. A
                // replaced page behind the front page changes without notice.
                if (pageTreeLayout.frontPage == currentPage) {
                    pageTreeLayout.navigate(currentPage, 2);
                    pageTreeLayout.resetInputState();
                    pageTreeLayout.notifyBecomeFront(map);
                }
                // lastPushTime is set even when the node is not the front page, so a quick
                // following push or replace is dropped as in PopupTask.
                pageTreeLayout.lastPushTime = System.currentTimeMillis();
                Logger.verbose(PageTreeLayout.TAG, "did replace " + pageUrl + " \nto " + currentPage.getPageUrl());
            }
        }
    }
}
