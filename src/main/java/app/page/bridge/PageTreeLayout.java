/*
 * Holds the native navigation state of a hybrid app screen and turns each page operation into
 * fragment transactions on a single container. pageStack holds the pushed pages, and currentPage
 * is its top; frontPage is what currentPage.topChild() returns, the node that is actually on top.
 * Push, modal, back, dismiss and tab switch update that state, hide the keyboard and call
 * navigate, which builds the transaction. Fragment work goes through runOrQueue, so it can be held
 * while the queue is locked and replayed later. Callers are expected on the main thread; calls
 * from other threads only log a warning.
 */
package app.page.bridge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.AppStorage;
import app.common.ThemeColors;
import app.hybrid.AppGlobals;
import app.hybrid.Coerce;
import app.hybrid.ContentLayoutWatcher;
import app.hybrid.Logger;
import app.hybrid.ThreadUtil;
import app.main.PageFactory;
import app.util.UrlUtils;
import app.page.tabbar.TabBarConfig;
import app.page.tabbar.TabItemData;

import com.bradebex.loganem.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PageTreeLayout extends ConstraintLayout {
    /**
     * Held weakly; navigate and the constructor skip their fragment work once the activity has
     * been cleared.
     */
    public WeakReference<FragmentActivity> activityRef;
    public PageFactory pageConfig;
    public FrameLayout pageContainer;
    public boolean isMiniApp = false;
    public String tabbarPath;
    public String rootPath;
    /**
     * Top of pageStack, the page that back navigation and tab switching act on.
     */
    public TabItem currentPage;
    /**
     * The node on top of currentPage: a modal or popup child, or currentPage itself. It is
     * recomputed through topChild() after every stack change.
     */
    public TabItem frontPage;
    public TabPage tabbar;
    /**
     * Id generated in initView for pageContainer; every replace and add transaction targets it.
     */
    public int containerId;
    /**
     * Pushed pages, bottom first. A tab switch cuts it down to the single tab node, so a size of 1
     * means a tab root or the first pushed page is showing.
     */
    public ArrayList<TabItem> pageStack;
    /**
     * Time in ms of the last successful push or modal, read by isRecentlyPushed.
     */
    public long lastPushTime;
    public boolean allowNotExistPage;
    /**
     * Hold count from lockQueue and unlockQueue; while it is non-zero, runOrQueue queues fragment
     * work instead of running it.
     */
    public int lockCount = 0;
    /**
     * Fragment work deferred by runOrQueue, kept in call order.
     */
    public ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Set when the hold count comes back to zero; while it is true, runOrQueue keeps queueing even
     * with no hold.
     */
    public boolean queueFlushed = false;
    public static final String TAG = PageTreeLayout.class.getSimpleName();

    /**
     * Builds a tab-bar screen with one tab node per TabBarConfig item and commits a TabPage into
     * the container. The start tab is chosen by TABBAR_INDEX, then by matching URL, then index 0.
     * With an empty item list no fragment is committed and no page becomes current.
     */
    public PageTreeLayout(FragmentActivity activity, PageFactory factory, TabBarConfig tabBarConfig, Map<String, Object> params) {
        super(activity);
        initView(activity, factory, params);
        List<TabItemData> tabList = tabBarConfig.items;
        if (tabList.size() > 0) {
            ArrayList<TabItem> tabPages = new ArrayList<>();
            Iterator<TabItemData> iterator = tabList.iterator();

            while(iterator.hasNext()) {
                TabItemData tabData = iterator.next();
                HashMap<String, Object> config = new HashMap<>();
                // Tab roots are marked as not back-navigable and are created with the tab-bar page
                // action.
                config.put("CAN_GO_BACK", "false");
                config.put("URL", Coerce.toStr(tabData.url));
                config.put("PAGE_ACTION", "PARAMS_PAGE_ACTION_TABBAR");
                TabItem node = new TabItem(this.createPage(config));
                // Tab nodes live inside the tab fragment, which is committed under "0".
                node.pageUrl = "0";
                tabPages.add(node);
            }

            this.tabbar = new TabPage(this, this.tabbarPath, tabBarConfig, tabPages, factory);
            // Taps on the tab bar come back into this layout through BridgeListener.
            this.tabbar.tabBar.setOnTabbarButtonClickListener(new BridgeListener(this));
            FragmentActivity act = this.activityRef.get();
            if (act != null) {
                FragmentManager fm = act.getSupportFragmentManager();
                FragmentTransaction trans = fm.beginTransaction();
                trans.replace(this.containerId, this.tabbar);
                trans.addToBackStack("0");
                trans.commitAllowingStateLoss();
            }

            // An index in range ends the constructor here. An index out of range makes
            // switchToTabIndex return false, so the URL and index-0 attempts follow.
            if (params.containsKey("TABBAR_INDEX") && this.switchToTabIndex(Coerce.toNumber(params.get("TABBAR_INDEX")).intValue())) {
                return;
            }

            // Works like switchToTabIndex but picks the tab by URL, and it also notifies the new
            // front page.
            if (params.containsKey("URL")) {
                HashMap<String, Object> obj = new HashMap<>();
                obj.put("URL", params.get("URL"));
                ThreadUtil.logIfNotMain(TAG, "called switchToTab without main thread");
                TabItem targetPage = null;
                boolean canSwitch;
                // The URL must pass canOpenLocal, as for a push; otherwise this path fails and the
                // first tab is used.
                if (this.tabbar != null && WebPage.canOpenLocal(this.activityRef.get(), this.rootPath, this.allowNotExistPage, obj)) {
                    if (obj.containsKey("TABBAR_INDEX")) {
                        int idx = Coerce.toNumber(obj.get("TABBAR_INDEX")).intValue();
                        if (idx >= 0 && idx < this.tabbar.tabs.size()) {
                            targetPage = (TabItem)this.tabbar.tabs.get(idx);
                        }
                    }

                    if (targetPage == null && obj.containsKey("URL")) {
                        // The requested URL is normalized and then compared with each tab's
                        // getPageUrl() using exact equality.
                        String tabUrl = Coerce.toStr(UrlUtils.normalize(Coerce.toStr(obj.get("URL"))));
                        for (TabItem tabPage : this.tabbar.tabs) {
                            if (tabPage.getPageUrl().equals(tabUrl)) {
                                targetPage = tabPage;
                                break;
                            }
                        }
                    }

                    canSwitch = true;
                    // If the target is already the current page, this still counts as a successful
                    // switch, and no navigation or notification happens. No target is no switch,
                    // even while no page is current yet.
                    if (this.currentPage != targetPage || targetPage == null) {
                        if (targetPage != null) {
                            this.navigate(targetPage, 3);
                            this.pageStack.clear();
                            this.pageStack.add(targetPage);
                            this.currentPage = targetPage;
                            this.frontPage = targetPage.topChild();
                            this.resetInputState();
                            this.refreshFrontPage();
                            this.notifyBecomeFront(obj);
                            Logger.verbose(TAG, new StringBuilder("did switchToTab ").append(targetPage.getPageUrl()).toString());
                        } else {
                            canSwitch = false;
                        }
                    }
                } else {
                    canSwitch = false;
                }

                if (canSwitch) {
                    return;
                }
            }

            // Fallback when neither TABBAR_INDEX nor URL selected a tab.
            this.switchToTabIndex(0);
        }
    }

    /**
     * Builds a plain stack screen with no tab bar and pushes options as the first page. tabbar
     * stays null, so tab switches return false. If that push is refused, the layout starts with no
     * current page.
     */
    public PageTreeLayout(FragmentActivity activity, PageFactory pageFactory, Map<String, Object> params, Map<String, Object> options) {
        super(activity);
        this.initView(activity, pageFactory, params);
        this.pushPage(options);
    }

    /**
     * Setup shared by both constructors. It must run before any navigation, because it creates
     * pageContainer and containerId and reads the root path and flags from params.
     */
    public final void initView(FragmentActivity activity, PageFactory pageFactory, Map<String, Object> params) {
        this.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // -16777216 is 0xFF000000, opaque black, behind the page container.
        this.setBackgroundColor(-16777216);
        this.activityRef = new WeakReference<>(activity);
        this.pageConfig = pageFactory;
        this.rootPath = Coerce.toStr(params.get("PARAMS_PAGETREE_ROOTPATH"));
        this.tabbarPath = Coerce.toStr(params.get("PARAMS_PAGETREE_TABBAR_PATH"));
        this.isMiniApp = Coerce.toBoolean(params.get("PARAMS_PAGETREE_IS_MINI_APP"));
        // When the flag is absent, AppStorage.isReady is used as its value.
        this.allowNotExistPage = Coerce.toBooleanOr(params.get("PARAMS_PAGETREE_ALLOW_NOTEXIST_PAGE"), AppStorage.isReady);
        this.pageStack = new ArrayList<>();
        this.pageContainer = new FrameLayout(activity);
        // A runtime id is needed because fragment transactions address their container by id.
        this.containerId = View.generateViewId();
        this.pageContainer.setId(this.containerId);
        this.pageContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.addView(this.pageContainer);
        ThemeColors.setTransparentStatusBar(activity);
    }

    /**
     * URL of the stack top; getCurrentFrontFrameURL gives the URL of any modal open over it.
     */
    public String getCurrentFrameURL() {
        return this.currentPage.getPageUrl();
    }

    public String getCurrentFrontFrameURL() {
        return this.frontPage.getPageUrl();
    }

    /**
     * Stack depth, for example 1 on a tab root or on the first pushed page.
     */
    public int getLocation() {
        return this.pageStack.size();
    }

    /**
     * Closes the newest modal or popup over currentPage. Returns false when no page is current or
     * nothing is open over it.
     */
    public boolean dismissPage(Map<String, Object> params) {
        ThreadUtil.logIfNotMain(TAG, "called dismiss without main thread");
        if (this.currentPage == null) {
            return false;
        } else {
            TabItem topNode = this.currentPage.topChild();
            // When topChild() is currentPage itself, no child is open and there is nothing to
            // dismiss.
            if (topNode != null && topNode != this.currentPage) {
                this.navigate(topNode, 7);
                // The child is removed after navigate has popped its back-stack entry. frontPage
                // is then recomputed, so the next modal down, or the page itself, comes to the
                // front.
                this.currentPage.children.remove(topNode);
                this.frontPage = this.currentPage.topChild();
                this.resetInputState();
                this.animateTransition(false, topNode, false);
                this.refreshFrontPage();
                this.notifyBecomeFront(params);
                System.currentTimeMillis();
                Logger.verbose(TAG, "did dismiss " + topNode.getPageUrl());
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Guards run in this order: the 500 ms double-push check (skipped with
     * PARAMS_ALLOW_DOUBLE_PUSH), null params, then canOpenLocal. On success the new page is
     * stacked and becomes both current and front, and lastPushTime is stamped.
     */
    public boolean pushPage(Map<String, Object> params) {
        ThreadUtil.logIfNotMain(TAG, "called push without main thread");
        if (!allowsDoublePush(params) && this.isRecentlyPushed()) {
            return false;
        } else if (params == null) {
            return false;
        } else if (!WebPage.canOpenLocal(this.activityRef.get(), this.rootPath, this.allowNotExistPage, params)) {
            return false;
        } else {
            // The caller's map is changed in place; PAGE_ACTION marks it as a push before it
            // reaches createPage.
            params.put("PAGE_ACTION", "PARAMS_PAGE_ACTION_PUSH");
            TabItem newPage = new TabItem(this.createPage(params));
            newPage.ensureView(this.pageConfig);
            // navigate runs before pageStack.add, so it still sees the old depth. Pushing onto a
            // stack of 2 names the entry "2" and gives it elevation 2.0.
            this.navigate(newPage, 1);
            this.pageStack.add(newPage);
            this.currentPage = newPage;
            this.frontPage = this.currentPage.topChild();
            this.resetInputState();
            this.notifyBecomeFront(params);
            this.lastPushTime = System.currentTimeMillis();
            Logger.verbose(TAG, new StringBuilder("did push ").append(newPage.getPageUrl()).toString());
            return true;
        }
    }

    /**
     * Opens a page as a child of currentPage instead of a new stack entry. It needs non-null
     * params and a current page, and it shares the push guard and timestamp.
     */
    public boolean openModal(Map<String, Object> params) {
        ThreadUtil.logIfNotMain(TAG, "called modal without main thread");
        if (!allowsDoublePush(params) && this.isRecentlyPushed()) {
            return false;
        } else if (params != null && this.currentPage != null) {
            if (!WebPage.canOpenLocal(this.activityRef.get(), this.rootPath, this.allowNotExistPage, params)) {
                return false;
            } else {
                params.put("PAGE_ACTION", "PARAMS_PAGE_ACTION_MODAL");
                TabItem modalNode = new TabItem(this.createPage(params));
                modalNode.ensureView(this.pageConfig);
                // The node joins currentPage.children only after navigate has named it from the
                // child count.
                this.navigate(modalNode, 5);
                this.currentPage.children.add(modalNode);
                this.frontPage = modalNode;
                this.resetInputState();
                this.notifyBecomeFront(params);
                this.lastPushTime = System.currentTimeMillis();
                Logger.verbose(TAG, new StringBuilder("did modal ").append(modalNode.getPageUrl()).toString());
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * With a URL, goes back to the nearest stack entry whose URL equals the normalized one;
     * without a URL, pops one entry. Returns false and changes nothing when no entry matches or
     * only one entry is on the stack.
     */
    public boolean goBack(Map<String, Object> params) {
        ThreadUtil.logIfNotMain(TAG, "called back without main thread");
        TabItem backTarget = null;
        if (params != null && params.containsKey("URL")) {
            String backUrl = UrlUtils.normalize(Coerce.toStr(params.get("URL")));
            ArrayList<TabItem> removed = new ArrayList<>();
            boolean isMainUrl = false;

            TabItem node;
            // Scans from the top down and collects the entries above the match for removal. For
            // example, with stack [A, B, C] and A's URL, removed is [C, B] and the target is A.
            for(int i = this.pageStack.size() - 1; i >= 0; --i) {
                node = this.pageStack.get(i);
                if (node.getPageUrl().equals(backUrl)) {
                    isMainUrl = true;
                    backTarget = node;
                    break;
                }

                removed.add(node);
            }

            if (isMainUrl) {
                // Action 4 leaves the fragment side to TabSelectTask; the stack state is updated
                // here either way.
                this.navigate(backTarget, 4);
                this.pageStack.removeAll(removed);
                this.currentPage = backTarget;
                this.frontPage = backTarget.topChild();
                this.resetInputState();
                this.animateTransition(false, backTarget, false);
                this.refreshFrontPage();
                this.notifyBecomeFront(params);
                System.currentTimeMillis();
                Logger.verbose(TAG, new StringBuilder("did goBack ").append(backTarget.getPageUrl()).toString());
                return true;
            } else {
                return false;
            }
        } else if (this.pageStack.size() > 1) {
            TabItem node = this.pageStack.get(this.pageStack.size() - 2);
            this.navigate(node, 4);
            this.pageStack.remove(this.pageStack.size() - 1);
            this.currentPage = node;
            this.frontPage = node.topChild();
            this.resetInputState();
            this.animateTransition(false, node, false);
            this.refreshFrontPage();
            this.notifyBecomeFront(params);
            System.currentTimeMillis();
            Logger.verbose(TAG, "did goBack " + node.getPageUrl());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Back handling for the front node. Unless fromTap is set, a front view that reports canGoBack
     * false refuses. Otherwise the view may intercept the back; if it does not, an open modal is
     * dismissed, or else the stack is popped.
     */
    public boolean navigateBack(Map<String, Object> params, boolean fromTap) {
        ThreadUtil.logIfNotMain(TAG, "called callNavigationBack without main thread");
        if (!fromTap && (this.frontPage.pageView != null ? !this.frontPage.pageView.canGoBack : false)) {
            return false;
        } else {
            boolean consumed = false;
            if (this.frontPage.pageView != null ? this.frontPage.pageView.canGoBack : false) {
                consumed = this.frontPage.pageView.shouldInterceptBack();
            }

            if (consumed) {
                return true;
            } else {
                // A mini app with one stacked page and no children finishes its activity. goBack
                // still runs afterwards and returns false for the single-entry stack.
                if (this.isMiniApp && this.pageStack.size() == 1 && this.currentPage.childCount() == 0) {
                    Activity currentActivity = this.activityRef.get();
                    if (currentActivity != null) {
                        currentActivity.finish();
                    }
                }

                return this.currentPage == this.frontPage ? this.goBack(params) : this.dismissPage(params);
            }
        }
    }

    /**
     * Turns an action code into fragment work. 7 (dismiss) and 4 (back) return early; the other
     * codes build one transaction, which is committed through runOrQueue at the end. Nothing
     * happens once the activity is gone.
     */
    public final void navigate(TabItem target, int action) {
        FragmentActivity currentActivity = this.activityRef.get();
        if (currentActivity != null) {
            FragmentManager fm = currentActivity.getSupportFragmentManager();
            // Dismiss pops the child's back-stack entry, and currentPage's view gets tryAppear as
            // it comes back to the front.
            if (action == 7) {
                this.runOrQueue(() -> {
                    fm.popBackStack();
                });
                this.currentPage.setVisible(false);
                if (this.currentPage.pageView != null) {
                    this.currentPage.pageView.tryAppear();
                }

                return;
            }

            if (action == 4) {
                // Back delegates the selection to TabSelectTask and builds no transaction here.
                this.runOrQueue(new TabSelectTask(fm, target));
                return;
            }

            FragmentTransaction trans = fm.beginTransaction();
            // 0 push, 1 reload, 2 tab switch, 4 modal, 5 popup
            int effect = action - 1;
            switch (effect) {
                case 1:
                    // Reloading a tab node is posted as a TabSwitchTask. Any other node is
                    // replaced in place, using the pop animations stored in padding[2] and
                    // padding[3] when it was pushed or opened.
                    if (this.tabbar != null && this.tabbar.tabs.contains(target)) {
                        TabSwitchTask task = new TabSwitchTask(this, target);
                        ThreadUtil.mainHandler.post(task);
                    } else {
                        this.runOrQueue(() -> {
                            fm.popBackStack();
                        });
                        trans.setCustomAnimations(R.animator.page_replace_alpha_in, R.animator.page_replace_alpha_out, target.padding[2], target.padding[3]);
                        trans.replace(this.containerId, target.pageView);
                        trans.addToBackStack(target.pageUrl);
                        // refreshFrontPage skips this node while loaded stays false.
                        target.loaded = false;
                    }
                    break;
                case 2:
                    // From a tab root the old tab is passed to selectTab. Deeper stacks first pop
                    // one back-stack entry through DeferredPopRunnable and pass no previous tab.
                    if (this.pageStack.size() == 1) {
                        this.tabbar.selectTab(target, this.currentPage);
                    } else {
                        this.runOrQueue(new DeferredPopRunnable(fm));
                        this.tabbar.selectTab(target, null);
                    }

                    target.setElevation(0.0F);
                    break;
                case 4:
                    if (this.pageStack.size() > 0) {
                        int enter = R.animator.page_modal_bottom_in;
                        int exit = R.animator.page_modal_bottom_out;
                        trans.setCustomAnimations(enter, 0, 0, exit);
                        target.setPadding(new int[]{enter, 0, 0, exit});
                    }

                    trans.add(this.containerId, target.pageView);
                    // Child entries are named after their parent: the first modal over page "1"
                    // becomes "1.0", the next one "1.1".
                    target.pageUrl = this.currentPage.pageUrl + "." + this.currentPage.childCount();
                    trans.addToBackStack(target.pageUrl);
                    // Sits 0.1 above the current top node, so stacked modals layer upward.
                    target.setElevation(this.currentPage.topChild().elevation + 0.1F);
                    // Called before the child is attached and before frontPage changes, so the
                    // dimming falls on the page being covered.
                    this.animateTransition(true, target, false);
                    this.currentPage.notifyDisappear();
                    this.currentPage.setVisible(true);
                    break;
                case 5:
                    if (this.pageStack.size() > 0) {
                        int enter = R.animator.page_popup_in;
                        int exit = R.animator.page_popup_out;
                        trans.setCustomAnimations(enter, 0, 0, exit);
                        target.setPadding(new int[]{enter, 0, 0, exit});
                    }

                    trans.add(this.containerId, target.pageView);
                    target.pageUrl = this.currentPage.pageUrl + "." + this.currentPage.childCount();
                    trans.addToBackStack(target.pageUrl);
                    target.setElevation(this.currentPage.topChild().elevation + 0.1F);
                    // passHintColor lets the popup's PARAMS_POPUP_BACKGROUND_TYPE choose the dim
                    // colour.
                    this.animateTransition(true, target, true);
                    this.currentPage.notifyDisappear();
                    this.currentPage.setVisible(true);
                    break;
                case 0:
                    if (this.pageStack.size() > 0) {
                        int enter = R.animator.page_route_right_in;
                        int exit = R.animator.page_route_left_out;
                        int inAnimation = R.animator.page_route_left_in;
                        int outAnimation = R.animator.page_route_right_out;
                        trans.setCustomAnimations(enter, exit, inAnimation, outAnimation);
                        target.setPadding(new int[]{enter, exit, inAnimation, outAnimation});
                    }

                    trans.replace(this.containerId, target.pageView);
                    // Stack entries are named by the depth before the push, for example "0" for
                    // the first page and "2" for the third.
                    target.pageUrl = this.pageStack.size() + "";
                    trans.addToBackStack(target.pageUrl);
                    target.setElevation((float)this.pageStack.size());
                    this.animateTransition(true, target, false);
                    break;
                default:
                    break;
            }

            // The commit also goes through runOrQueue. While the queue is held, the transaction is
            // built now and committed later, after any work queued before it.
            this.runOrQueue(trans::commitAllowingStateLoss);
        }
    }

    /**
     * Raises the hold count. The zero check here passes only when the count was -1 beforehand.
     */
    public synchronized void lockQueue() {
        ++this.lockCount;
        if (this.lockCount == 0) {
            this.queueFlushed = true;
            PostNavigationTask task = new PostNavigationTask(this);
            ThreadUtil.mainHandler.post(task);
        }
    }

    public synchronized void unlockQueue() {
        --this.lockCount;
        // Releasing the last hold marks the queue flushed and posts PostNavigationTask, which
        // posts FlushTask one main-loop turn later.
        if (this.lockCount == 0) {
            this.queueFlushed = true;
            PostNavigationTask task = new PostNavigationTask(this);
            ThreadUtil.mainHandler.post(task);
        }
    }

    /**
     * Navigates again with action 2 (reload) only when the front node has finished loading. It
     * runs after back, dismiss and tab switches.
     */
    public void refreshFrontPage() {
        if (this.frontPage != null && this.frontPage.loaded) {
            this.navigate(this.frontPage, 2);
        }
    }

    /**
     * Dims the page being covered or uncovered: a push fades an overlay in and a back fades it
     * out. Tints are #99000000 for a modal, and for a popup #44000000 on "light", #CC000000 on
     * "dark" and none otherwise; a back passes no tint.
     */
    public final void animateTransition(boolean push, TabItem target, boolean passHintColor) {
        Integer overlayTint = null;
        if (push) {
            if (passHintColor) {
                Map<String, Object> popupParams = target.page != null ? target.page.getParams() : null;
                if ("light".equals(popupParams.get("PARAMS_POPUP_BACKGROUND_TYPE"))) {
                    overlayTint = Coerce.toInt("#44000000");
                } else if ("dark".equals(popupParams.get("PARAMS_POPUP_BACKGROUND_TYPE"))) {
                    overlayTint = Coerce.toInt("#CC000000");
                }
            } else {
                overlayTint = Coerce.toInt("#99000000");
            }
        }

        // With the tab bar and a single stack entry, the dimming is an overlay on the tab
        // fragment's root layout; otherwise it is the front node's mask.
        if (this.tabbar != null && this.pageStack.size() == 1) {
            // dims the tab bar screen with an overlay above its root layout
            TabPage tabFragment = this.tabbar;
            if (tabFragment.rootLayout != null && tabFragment.getContext() != null) {
                // The overlay is created once per tab fragment and pinned to all four edges of the
                // root (ConstraintSet LEFT, RIGHT, TOP, BOTTOM are 1 to 4). Z 1.4 lifts it above
                // the tab content.
                if (tabFragment.overlayLayout == null) {
                    tabFragment.overlayLayout = new FrameLayout(tabFragment.getContext());
                    int overlayId = View.generateViewId();
                    tabFragment.overlayLayout.setId(overlayId);
                    tabFragment.overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    tabFragment.rootLayout.addView(tabFragment.overlayLayout);
                    tabFragment.overlayLayout.setZ(1.4F);
                    int rootId = tabFragment.rootLayout.getId();
                    ConstraintSet constraints = new ConstraintSet();
                    constraints.clone(tabFragment.rootLayout);
                    constraints.connect(overlayId, 1, rootId, 1);
                    constraints.connect(overlayId, 2, rootId, 2);
                    constraints.connect(overlayId, 3, rootId, 3);
                    constraints.connect(overlayId, 4, rootId, 4);
                    constraints.applyTo(tabFragment.rootLayout);
                }

                // Any running fade is cancelled, so the new fade does not compete with the
                // previous one.
                if (tabFragment.overlayLayout.getAnimation() != null) {
                    tabFragment.overlayLayout.getAnimation().cancel();
                    tabFragment.overlayLayout.setAnimation(null);
                }

                if (overlayTint != null) {
                    tabFragment.overlayLayout.setBackgroundColor(overlayTint);
                } else if (push) {
                    tabFragment.overlayLayout.setBackgroundColor(Coerce.toInt("#99000000"));
                }

                AlphaAnimation animation;
                if (push) {
                    animation = new AlphaAnimation(0.0F, 1.0F);
                } else {
                    animation = new AlphaAnimation(1.0F, 0.0F);
                }

                animation.setDuration(tabFragment.getResources().getInteger(R.integer.Page_Animations_Duration));
                // fillAfter keeps the final alpha, so the overlay stays fully shown or fully
                // hidden after the fade.
                animation.setFillAfter(true);
                tabFragment.overlayLayout.startAnimation(animation);
            }
        } else if (this.frontPage != null) {
            // The values are kept on the node even when it has no view yet; a view that already
            // exists is updated straight away.
            this.frontPage.animated = push;
            this.frontPage.maskTint = overlayTint;
            if (this.frontPage.pageView != null) {
                this.frontPage.pageView.updateMask(push, true, overlayTint);
            }
        }
    }

    /**
     * Makes this layout the activity's whole content view and starts a ContentLayoutWatcher on the
     * activity.
     */
    public void attachToActivity(FragmentActivity activity) {
        activity.setContentView(this);
        new ContentLayoutWatcher(activity);
    }

    /**
     * Returns true for any index in range, including the tab that is already current, which causes
     * no navigation. Unlike the constructor's URL path, this does not notify the front page.
     */
    public boolean switchToTabIndex(int index) {
        ThreadUtil.logIfNotMain(TAG, "called switchToTab without main thread");
        if (this.tabbar != null && index >= 0 && index < this.tabbar.tabs.size()) {
            TabItem targetPage = (TabItem)this.tabbar.tabs.get(index);
            if (this.currentPage == targetPage) {
                return true;
            } else {
                this.navigate(targetPage, 3);
                // A tab switch drops every pushed page, leaving only the tab node on the stack.
                this.pageStack.clear();
                this.pageStack.add(targetPage);
                this.currentPage = targetPage;
                this.frontPage = targetPage.topChild();
                this.resetInputState();
                this.refreshFrontPage();
                Logger.verbose(TAG, "did switchToTab " + targetPage.getPageUrl());
                return true;
            }
        } else {
            return false;
        }
    }

    public final boolean isRecentlyPushed() {
        // Example: last push at 10,000 ms and now 10,300 ms gives 10,500 > 10,300, so the push is
        // skipped; from 10,500 ms on it is allowed.
        boolean tooFrequent = this.lastPushTime + 500L > System.currentTimeMillis();
        if (tooFrequent) {
            Logger.warn(TAG, "double push page,skip");
        }

        return tooFrequent;
    }

    /**
     * PARAMS_ALLOW_DOUBLE_PUSH lets a navigation skip the 500 ms guard.
     */
    public static boolean allowsDoublePush(Map<String, Object> params) {
        return params != null && Coerce.toBoolean(params.get("PARAMS_ALLOW_DOUBLE_PUSH"));
    }

    /**
     * Runs the task at once only with no hold and no pending flush; otherwise the task waits in
     * pendingTasks.
     */
    public final void runOrQueue(Runnable task) {
        if (this.lockCount == 0 && !this.queueFlushed) {
            task.run();
        } else {
            this.pendingTasks.add(task);
        }

    }

    /**
     * The page gets the current activity, this layout and rootPath, with params as its
     * configuration.
     */
    public final WebPage createPage(Map<String, Object> params) {
        return new WebPage(this.activityRef.get(), this, this.rootPath, params);
    }

    /**
     * Runs on every stack change. It hides the keyboard, answers any open file chooser with null
     * and clears the static callback, so each chooser receives one value.
     */
    public final void resetInputState() {
        InputMethodManager imm = (InputMethodManager)AppGlobals.context.getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
        }

        if (WebPage.fileChooserCallback != null) {
            WebPage.fileChooserCallback.onReceiveValue(null);
        }

        WebPage.fileChooserCallback = null;
    }

    /**
     * Delivers the file chooser result started by BridgeChromeClient; false for other requests.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AppStorage.successCode) {
            return false;
        }
        if (WebPage.fileChooserCallback != null) {
            WebPage.fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        }
        // Cleared after delivery, so the callback receives only this one value.
        WebPage.fileChooserCallback = null;
        return true;
    }

    /**
     * With a front view, hands PARAMS_PAGE_BECOME_FRONT_PARAMS to the PageListener stored in that
     * map under BECOME_FRONT_PARAMS_DELEGATE. Nothing happens without a front view, that params
     * map or a listener.
     */
    public final void notifyBecomeFront(Map<String, Object> params) {
        if (this.frontPage != null) {
            ContainerPage page = this.frontPage.pageView;
            if (page != null) {
                Map<String, Object> frontParams = null;
                if (params != null) {
                    frontParams = Coerce.toMap(params.get("PARAMS_PAGE_BECOME_FRONT_PARAMS"));
                }

                if (frontParams != null && frontParams.get("BECOME_FRONT_PARAMS_DELEGATE") instanceof PageListener) {
                    ((PageListener) frontParams.get("BECOME_FRONT_PARAMS_DELEGATE")).dispatch(page, frontParams);
                }
            }
        }

    }
}
