/*
 * Starts the shell with a tab-bar config stored in KeyValueStore and checks the tab-bar home that
 * PageTreeLayout builds from it: one tab page per item, clicks that switch the current page and
 * the title colours, a start URL no tab shows, navigateToTabbar from a pushed page, and red dots
 * and number badges set through lgEMPage. Setup stores a temp folder path and the JSON config
 * under the tab-bar keys before BridgePage.start; teardown clears the path and the static
 * AppStorage.tabBarConfig, which would otherwise stay set for later tests. settle runs the main
 * looper for two seconds so posted tab switches and page loads finish.
 */
package app.page.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.common.AppStorage;
import app.hybrid.KeyValueStore;
import app.jsbridge.BridgePage;
import app.page.widget.TabIconView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

/** Issue 4 job 3: the tab-bar home built from a stored tab-bar config, tab clicks and red dots. */
@RunWith(RobolectricTestRunner.class)
public class TabBarHomeTest {
    private BridgePage home;
    private PageTreeLayout tree;

    @Before
    public void startWithStoredTabbarConfig() throws Exception {
        File tabbarDir = Files.createTempDirectory("tabbar").toFile();
        KeyValueStore.put("UPDATE_SETTINGS", AppStorage.dirNameFor("UPDATE_TYPE_TABBAR"), tabbarDir.getAbsolutePath());
        KeyValueStore.put("UPDATE_SETTINGS", AppStorage.configNameFor("UPDATE_TYPE_TABBAR"),
                "{\"textColor\":\"#999999\",\"selectedTextColor\":\"#333333\",\"items\":["
                        + "{\"url\":\"index.html\",\"title\":\"Home\",\"icon\":\"home.png\",\"selectedIcon\":\"home_on.png\"},"
                        + "{\"url\":\"mine.html\",\"title\":\"Mine\",\"icon\":\"mine.png\",\"selectedIcon\":\"mine_on.png\",\"redDot\":1}]}");
        home = BridgePage.start();
        tree = home.activity.pageTree;
    }

    @After
    public void forgetTabbar() {
        KeyValueStore.put("UPDATE_SETTINGS", AppStorage.dirNameFor("UPDATE_TYPE_TABBAR"), "");
        // The parsed config is kept in a static field, so it is cleared by hand.
        AppStorage.tabBarConfig = null;
    }

    @Test
    public void oneBarPagePerTabAndClicksSwitchTabs() {
        // Start parses the stored JSON into AppStorage.tabBarConfig with both items.
        assertEquals(2, AppStorage.tabBarConfig.items.size());
        assertNotNull("tab-bar home", tree.tabbar);
        assertEquals(2, tree.tabbar.tabs.size());
        // The first tab is current at start and its page loads index.html from localhost.
        assertSame(tree.tabbar.tabs.get(0), tree.currentPage);
        assertEquals("0", tree.currentPage.pageUrl);
        assertEquals("http://localhost:8080/index.html", shadowOf(home.webView).getLastLoadedUrl());
        TabBar bar = tree.tabbar.tabBar;
        assertTrue(bar.iconViews.get(0).isSelected());
        // A stored redDot of 1 draws pointMode 2, the same mode tabbarRedDot with number 1 gives
        // below.
        assertEquals("the stored badge is drawn", 2, bar.iconViews.get(1).pointMode);

        // A click switches tabs without pushing a page, so the stack still holds one entry.
        bar.getChildAt(1).performClick();
        settle();
        TabItem mine = tree.tabbar.tabs.get(1);
        assertSame(mine, tree.currentPage);
        assertEquals(1, tree.pageStack.size());
        assertTrue(bar.iconViews.get(1).isSelected());
        assertFalse(bar.iconViews.get(0).isSelected());
        // The title TextView is the second child of each tab view; the selected tab takes
        // selectedTextColor "#333333" and the other textColor "#999999".
        assertEquals(Color.parseColor("#333333"), ((TextView) ((ViewGroup) bar.getChildAt(1)).getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(1)).getCurrentTextColor());
        WebPageFragment minePage = (WebPageFragment) mine.pageView;
        assertEquals("http://localhost:8080/mine.html", shadowOf(minePage.webView.webView).getLastLoadedUrl());
        // The shown tab's page is resumed and the one switched away from is not.
        assertTrue(minePage.isResumed());

        bar.getChildAt(0).performClick();
        settle();
        assertSame(tree.tabbar.tabs.get(0), tree.currentPage);
        assertTrue(tree.tabbar.tabs.get(0).pageView.isResumed());
        assertFalse("tab 1 is switched away", minePage.isResumed());
    }

    @Test
    public void startUrlThatNoTabHasShowsTheFirstTab() {
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("PARAMS_PAGETREE_ROOTPATH", tree.rootPath);
        settings.put("PARAMS_PAGETREE_TABBAR_PATH", tree.tabbarPath);
        // a page that no tab shows, which the tree lets open
        settings.put("PARAMS_PAGETREE_ALLOW_NOTEXIST_PAGE", true);
        settings.put("URL", "other.html");
        PageTreeLayout other = new PageTreeLayout(home.activity, null, AppStorage.tabBarConfig, settings);
        other.attachToActivity(home.activity);
        settle();
        assertSame(other.tabbar.tabs.get(0), other.currentPage);
        assertTrue(other.tabbar.tabBar.iconViews.get(0).isSelected());
    }

    @Test
    public void navigateToTabbarFromAPushedPagePopsItAndShowsTheTab() {
        // Moves the last push back one second so the 500 ms double-push guard, which reads the
        // wall clock, lets this push through.
        tree.lastPushTime -= 1000L;
        ((app.route.JsBridge) home.bridge("lgEMRoute")).navigateTo("{\"url\":\"index.html?p=2\"}");
        settle();
        assertEquals(2, tree.pageStack.size());
        // The pushed page has its own WebView and its own lgEMRoute interface; navigateToTabbar is
        // called on that one.
        WebView pushed = ((WebPageFragment) tree.frontPage.pageView).webView.webView;
        app.route.JsBridge route = (app.route.JsBridge) shadowOf(pushed).getJavascriptInterface("lgEMRoute");
        route.navigateToTabbar("{\"tabIndex\":1,\"fail\":\"f\"}");
        settle();
        // The pushed page is popped, leaving one entry, and tab 1 becomes both the current and the
        // front page, resumed and selected.
        assertEquals(1, tree.pageStack.size());
        TabItem mine = tree.tabbar.tabs.get(1);
        assertSame(mine, tree.currentPage);
        assertSame(mine, tree.frontPage);
        assertTrue(mine.pageView.isResumed());
        assertTrue(tree.tabbar.tabBar.iconViews.get(1).isSelected());
    }

    @Test
    public void redDotAndNumberBadgeAreSetAndRemovedFromThePage() {
        WebPageBridge page = home.bridge("lgEMPage");
        TabIconView mineIcon = tree.tabbar.tabBar.iconViews.get(1);

        // Number 5 gives pointMode 3 with messageNum 5 and is written back into the config item's
        // redDot.
        page.tabbarRedDot("{\"index\":1,\"number\":5,\"success\":\"dot1\",\"fail\":\"dotFail1\"}");
        assertEquals("{}", home.answer("dot1").toString());
        assertEquals(5, AppStorage.tabBarConfig.items.get(1).redDot);
        assertTrue(mineIcon.haveMessage);
        assertEquals(3, mineIcon.pointMode);
        assertEquals(5, mineIcon.messageNum);

        // Number 1 on tab 0 gives pointMode 2 instead of a number badge.
        page.tabbarRedDot("{\"index\":0,\"number\":1,\"success\":\"dot2\"}");
        assertEquals("{}", home.answer("dot2").toString());
        TabIconView homeIcon = tree.tabbar.tabBar.iconViews.get(0);
        assertTrue(homeIcon.haveMessage);
        assertEquals(2, homeIcon.pointMode);

        // Removing the dot clears haveMessage and sets pointMode 1.
        page.tabbarRemoveRedDot("{\"index\":1,\"success\":\"clear1\"}");
        assertEquals("{}", home.answer("clear1").toString());
        assertFalse(mineIcon.haveMessage);
        assertEquals(1, mineIcon.pointMode);
    }

    @Test
    public void unknownTabIndexAnswersTheFailCallback() {
        WebPageBridge page = home.bridge("lgEMPage");
        // With two tabs, index 2 and index -1 both fail with the same error text, and
        // switchToTabIndex(2) returns false.
        page.tabbarRedDot("{\"index\":2,\"number\":1,\"success\":\"s\",\"fail\":\"badIndex\"}");
        assertEquals("index错误", home.answer("badIndex").getAsJsonObject().get("error").getAsString());
        page.tabbarRemoveRedDot("{\"index\":-1,\"fail\":\"badIndex2\"}");
        assertEquals("index错误", home.answer("badIndex2").getAsJsonObject().get("error").getAsString());
        assertFalse(tree.switchToTabIndex(2));
    }

    /**
     * Two seconds of looper time covers the posted tab switches and loads in these tests.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
