/*
 * Checks each lgEMRoute call against the root activity's page tree: the stack of pushed pages,
 * modal and popup children of the current page, which node is front, and the URL its web view
 * loaded. Each test starts the activity, then alternates bridge calls with later() or idle().
 * later() also backdates the tree's last push time so the next push passes the 500 ms guard;
 * idle() only runs the main looper, which the double-push test relies on. The bridge is always
 * fetched from a given node's own web view, because the tests expect each call to act on the page
 * that made it. The static tab bar config is cleared after each test.
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import app.common.AppStorage;
import app.page.bridge.PageTreeLayout;
import app.page.bridge.TabItem;
import app.page.bridge.WebPageFragment;
import app.page.tabbar.TabBarConfig;
import app.page.tabbar.TabItemData;

import com.bradebex.eduer.EduerRootActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * lgEMRoute driven as a page script drives it: through the bridge object registered on the front
 * page's web view of a started root activity.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteBridgeTest {
    /**
     * Set by startRoot, so every test must call startRoot before touching it.
     */
    private PageTreeLayout tree;

    private void startRoot() {
        // setup() takes the activity through create, start and resume to visible; idling the main
        // looper afterwards lets the first page's pending work run before the tree is read.
        EduerRootActivity activity = Robolectric.buildActivity(EduerRootActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        tree = activity.pageTree;
        assertNotNull(tree);
    }

    @After
    public void clearTabbarConfig() {
        // The tab bar config is static, so leaving it set would give every later test in the
        // process a tab bar.
        AppStorage.tabBarConfig = null;
    }

    private static WebView webViewOf(TabItem node) {
        // Only valid for web page nodes; a node whose pageView is not a WebPageFragment throws
        // ClassCastException here.
        return ((WebPageFragment) node.pageView).webView.webView;
    }

    private static JsBridge routeOf(TabItem node) {
        // Reads the object registered with addJavascriptInterface under this name, the one a page
        // script would call.
        return (JsBridge) shadowOf(webViewOf(node)).getJavascriptInterface("lgEMRoute");
    }

    /**
     * Lets fragment commits and posts run, then lets the 500 ms double-push guard pass (it reads the
     * wall clock, so the last push time is moved back instead of advancing a test clock).
     */
    private void later() {
        ShadowLooper.idleMainLooper();
        tree.lastPushTime -= 1000L;
    }

    private static void idle() {
        // Runs posted work but leaves the push time alone, so the 500 ms double-push guard stays
        // active.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void navigateToPushesAPageThatLoadsTheUrl() {
        startRoot();
        later();
        // Names a fail id that a valid url must leave unused.
        routeOf(tree.frontPage).navigateTo("{\"url\":\"index.html?page=2\",\"fail\":\"f1\"}");
        idle();
        // Root plus the pushed page, and the pushed page is now the front page.
        assertEquals(2, tree.pageStack.size());
        assertSame(tree.pageStack.get(1), tree.frontPage);
        assertTrue(shadowOf(webViewOf(tree.frontPage)).getLastLoadedUrl().endsWith("index.html?page=2"));
    }

    @Test
    public void navigateToWithoutUrlAnswersTheFailCallbackWithCodeMinusOne() {
        startRoot();
        later();
        WebView root = webViewOf(tree.frontPage);
        // An empty url is rejected before any page is built.
        routeOf(tree.frontPage).navigateTo("{\"url\":\"\",\"fail\":\"f1\"}");
        idle();
        // The failure reaches the calling page as a script that calls its lgCallbacks entry with
        // code -1.
        String script = shadowOf(root).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("lgCallbacks['f1']"));
        assertTrue(script, script.contains("\"code\":-1"));
        assertEquals(1, tree.pageStack.size());
    }

    @Test
    public void secondPushWithin500msIsDroppedUnlessAllowDoublePush() {
        startRoot();
        later();
        JsBridge route = routeOf(tree.frontPage);
        // Two pushes with no later() between them: the second falls inside 500 ms of the first and
        // is dropped, so the stack grows by one only.
        route.navigateTo("{\"url\":\"index.html?page=2\"}");
        route.navigateTo("{\"url\":\"index.html?page=3\"}");
        idle();
        assertEquals(2, tree.pageStack.size());
        // allowDoublePush skips the guard, so this push lands even though the push time was not
        // backdated.
        route.navigateTo("{\"url\":\"index.html?page=4\",\"allowDoublePush\":true}");
        idle();
        assertEquals(3, tree.pageStack.size());
    }

    @Test
    public void navigateBackPopsTheCallingPage() {
        startRoot();
        later();
        routeOf(tree.frontPage).navigateTo("{\"url\":\"index.html?page=2\"}");
        later();
        // Captured before Back to prove the same root node, not a rebuilt one, comes back as
        // current and front.
        TabItem root = tree.pageStack.get(0);
        // Called on the pushed page's bridge, so Back pops that page.
        routeOf(tree.frontPage).navigateBack("{}");
        idle();
        assertEquals(1, tree.pageStack.size());
        assertSame(root, tree.currentPage);
        assertSame(root, tree.frontPage);
    }

    @Test
    public void modalToOpensAChildOverTheCurrentPage() {
        startRoot();
        later();
        // A modal becomes a child of the current page, not a stack entry: the stack stays at 1,
        // currentPage stays the root and frontPage becomes the modal.
        routeOf(tree.frontPage).modalTo("{\"url\":\"index.html?modal=1\"}");
        idle();
        assertEquals(1, tree.pageStack.size());
        assertEquals(1, tree.currentPage.children.size());
        assertSame(tree.currentPage.children.get(0), tree.frontPage);
        // The PAGE_ACTION param is what marks this node as a modal rather than a pushed page.
        assertEquals("PARAMS_PAGE_ACTION_MODAL", tree.frontPage.page.getParams().get("PAGE_ACTION"));
        assertTrue(shadowOf(webViewOf(tree.frontPage)).getLastLoadedUrl().endsWith("modal=1"));
    }

    @Test
    public void modalBackRemovesTheModal() {
        startRoot();
        later();
        routeOf(tree.frontPage).modalTo("{\"url\":\"index.html?modal=1\"}");
        later();
        // modalBack on the modal's own bridge removes it from the current page's children.
        routeOf(tree.frontPage).modalBack("{}");
        idle();
        assertTrue(tree.currentPage.children.isEmpty());
        assertSame(tree.currentPage, tree.frontPage);
    }

    @Test
    public void popToOpensAPopupWithStyleSizeAndCloseButton() {
        startRoot();
        later();
        // bgStyle and sizeType pass through to the popup's params unchanged; showClose gives the
        // popup view a close button.
        routeOf(tree.frontPage).popTo("{\"url\":\"index.html?popup=1\",\"bgStyle\":\"dark\",\"sizeType\":\"small\",\"showClose\":true}");
        idle();
        TabItem popup = tree.frontPage;
        // A popup is front without becoming current.
        assertNotSame(tree.currentPage, popup);
        assertEquals("PARAMS_PAGE_ACTION_POPUP", popup.page.getParams().get("PAGE_ACTION"));
        assertEquals("small", popup.page.getParams().get("PARAMS_POPUP_SIZE_TYPE"));
        assertEquals("dark", popup.page.getParams().get("PARAMS_POPUP_BACKGROUND_TYPE"));
        assertNotNull(popup.pageView.closeButton);

        // a page pushed from the page under the popup takes the popup's view; back builds it anew, close button and all
        routeOf(tree.currentPage).navigateTo("{\"url\":\"index.html?page=2\",\"allowDoublePush\":true}");
        // Lets the push commit before Back is called from the newly pushed front page.
        later();
        // Back from the page pushed under the popup brings the same popup node back as front.
        routeOf(tree.frontPage).navigateBack("{}");
        later();
        assertEquals(1, tree.pageStack.size());
        assertSame(popup, tree.frontPage);
        // The close button is attached to the rebuilt root layout, so it shows again after Back.
        assertSame(popup.pageView.rootLayout, popup.pageView.closeButton.getParent());
    }

    @Test
    public void dismissRemovesThePopup() {
        startRoot();
        later();
        routeOf(tree.frontPage).popTo("{\"url\":\"index.html?popup=1\"}");
        later();
        // dismiss on the popup's own bridge removes it from the current page's children.
        routeOf(tree.frontPage).dismiss("{}");
        idle();
        assertTrue(tree.currentPage.children.isEmpty());
        assertSame(tree.currentPage, tree.frontPage);
    }

    @Test
    public void replaceToReplacesTheCallingPageInPlace() {
        startRoot();
        later();
        TabItem root = tree.frontPage;
        // replaceTo keeps the node and its stack position; only the resolved URL changes, and the
        // same web view loads it.
        routeOf(root).replaceTo("{\"url\":\"index.html?replaced=1\"}");
        idle();
        assertEquals(1, tree.pageStack.size());
        assertSame(root, tree.frontPage);
        assertTrue(root.page.resolvedUrl.toString().endsWith("replaced=1"));
        assertTrue(shadowOf(webViewOf(root)).getLastLoadedUrl().endsWith("replaced=1"));
    }

    @Test
    public void afterReplaceToFromAPushedPageOrAModalLaterNavigationStillRuns() {
        startRoot();
        later();
        // Push a, replace it with b, then push c. The stack holds root, b and c, and c must still
        // be added and loaded after the replace.
        routeOf(tree.frontPage).navigateTo("{\"url\":\"index.html?p=a\"}");
        later();
        routeOf(tree.frontPage).replaceTo("{\"url\":\"index.html?p=b\"}");
        later();
        routeOf(tree.frontPage).navigateTo("{\"url\":\"index.html?p=c\"}");
        later();
        assertEquals(3, tree.pageStack.size());
        assertTrue(tree.frontPage.pageView.isAdded());
        assertTrue(shadowOf(webViewOf(tree.frontPage)).getLastLoadedUrl().endsWith("p=c"));

        routeOf(tree.frontPage).modalTo("{\"url\":\"index.html?m=1\"}");
        later();
        // A replace inside a modal keeps the modal node and its view attached.
        routeOf(tree.frontPage).replaceTo("{\"url\":\"index.html?m=2\"}");
        later();
        TabItem modal = tree.frontPage;
        assertTrue(modal.pageView.isAdded());
        // modalBack after that replace must still detach the modal's view and leave the page
        // beneath it attached.
        routeOf(modal).modalBack("{}");
        later();
        assertTrue(tree.currentPage.children.isEmpty());
        assertFalse(modal.pageView.isAdded());
        assertTrue(tree.currentPage.pageView.isAdded());
    }

    @Test
    public void reloadReloadsTheCallingWebView() {
        startRoot();
        later();
        WebView root = webViewOf(tree.frontPage);
        routeOf(tree.frontPage).reload("{}");
        idle();
        // reload calls reload once on the calling page's own web view instead of loading a URL.
        assertEquals(1, shadowOf(root).getReloadInvocations());
    }

    @Test
    public void closePageDismissesAModalAndGoesBackFromAPushedPage() {
        startRoot();
        later();
        routeOf(tree.frontPage).navigateTo("{\"url\":\"index.html?page=2\"}");
        later();
        routeOf(tree.frontPage).modalTo("{\"url\":\"index.html?modal=1\"}");
        later();
        // closePage from a modal works like modalBack: the pushed page is front again and the
        // stack stays at two.
        routeOf(tree.frontPage).closePage("{}");
        later();
        assertEquals(2, tree.pageStack.size());
        assertSame(tree.currentPage, tree.frontPage);
        // closePage from a pushed page works like navigateBack and pops it.
        routeOf(tree.frontPage).closePage("{}");
        idle();
        assertEquals(1, tree.pageStack.size());
    }

    @Test
    public void navigateToTabbarSwitchesTabsAndIgnoresAnUnknownIndex() {
        // Two tabs are set in the static config before the activity starts, so startRoot builds a
        // tab bar from them.
        TabBarConfig config = new TabBarConfig();
        config.items = new ArrayList<>();
        for (String name : new String[]{"index.html?tab=0", "index.html?tab=1"}) {
            TabItemData item = new TabItemData();
            item.url = name;
            item.title = name;
            config.items.add(item);
        }
        AppStorage.tabBarConfig = config;
        startRoot();
        assertNotNull(tree.tabbar);
        later();
        TabItem second = tree.tabbar.tabs.get(1);
        // tabIndex is zero-based, so 1 selects the second tab.
        routeOf(tree.frontPage).navigateToTabbar("{\"tabIndex\":1}");
        later();
        assertSame(second, tree.currentPage);
        // Index 5 is past the two tabs, and the current tab and stack must stay as they were.
        routeOf(tree.frontPage).navigateToTabbar("{\"tabIndex\":5}");
        idle();
        assertSame(second, tree.currentPage);
        assertEquals(1, tree.pageStack.size());
    }
}
