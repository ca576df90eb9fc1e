/*
 * Runs the second shell under Robolectric, from its splash activity to its root activity. Time
 * moves only through run, and each started activity is taken with nextStarted and built with
 * startFrom. One test follows the two agreement dialogs to the default root page, and one restarts
 * the shell through lgEMRoute.appRestart. Two more open and close a mini app through lgEMAbility.
 * freshProcess runs before each test so that stores left by an earlier test are not reused.
 */
package app.launch;

import static app.main.ShellTestSupport.answerChoice;
import static app.main.ShellTestSupport.nextStarted;
import static app.main.ShellTestSupport.run;
import static app.main.ShellTestSupport.startFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.hybrid.KeyValueStore;
import app.jsbridge.AbilityBridge;
import app.main.ShellTestSupport;
import app.page.bridge.WebPageFragment;
import app.route.ActivityStack;
import app.route.JsBridge;

import com.bradebex.eduer.EduerMiniAppActivity;
import com.bradebex.eduer.EduerRootActivity;
import com.bradebex.loganem.core.page.LGEMRootActivity;
import com.bradebex.tuoeryouLib.tuoeryouLaunchActivity;
import com.bradebex.tuoeryouLib.tuoeryouRootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The second shell (tuoeryouLaunchActivity to tuoeryouRootActivity), mini apps and appRestart.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchShellTest {

    @Before
    public void setUp() {
        ShellTestSupport.freshProcess();
    }

    /**
     * Reaches the WebView inside the front page. The cast holds only while that page is a
     * WebPageFragment, as it is for the root and mini-app activities used here.
     */
    private static WebView webViewOf(LGEMRootActivity activity) {
        return ((WebPageFragment) activity.pageTree.frontPage.pageView).webView.webView;
    }

    @Test
    public void splashAsksBothAgreementsThenOpensTheRootOfDefaultPages() {
        Robolectric.buildActivity(tuoeryouLaunchActivity.class).setup();
        // No dialog is up at 1.9 s, and one is up 0.2 s later, so the splash waits between those
        // two times before asking.
        run(Duration.ofMillis(1900));
        assertNull(ShadowDialog.getLatestDialog());

        run(Duration.ofMillis(200));
        // answerChoice(true) agrees to the dialog on screen and returns it. The user agreement
        // comes first, then the privacy agreement, and each stores "agree" under its own key.
        assertEquals("用户服务协议", answerChoice(true).titleView.getText().toString());
        assertEquals("隐私协议", answerChoice(true).titleView.getText().toString());
        assertEquals("agree", KeyValueStore.get("USER_DEFAULTS", "agreement"));
        assertEquals("agree", KeyValueStore.get("USER_DEFAULTS", "privateAgreement"));

        Intent root = nextStarted();
        assertEquals(tuoeryouRootActivity.class.getName(), root.getComponent().getClassName());
        tuoeryouRootActivity rootActivity = startFrom(root, tuoeryouRootActivity.class);
        DefaultPage page = (DefaultPage) rootActivity.pageTree.frontPage.pageView;
        assertEquals("res:///DefaultSite/root/", page.pageEntry.rawUrl);
        // The default root page is shown without a navigation bar.
        assertTrue(!page.showNavigation);
    }

    @Test
    public void appRestartRestartsTheShellAtTheGivenUrl() {
        // With both agreements stored in advance no dialog appears, so after 3 s the splash has
        // gone straight on to the root.
        KeyValueStore.put("USER_DEFAULTS", "agreement", "agree");
        KeyValueStore.put("USER_DEFAULTS", "privateAgreement", "agree");
        Robolectric.buildActivity(tuoeryouLaunchActivity.class).setup();
        run(Duration.ofSeconds(3));
        tuoeryouRootActivity root = startFrom(nextStarted(), tuoeryouRootActivity.class);

        // the 500-ms double-tap guard reads the wall clock
        ActivityStack.lastClickTime = 0L;
        JsBridge route = (JsBridge) shadowOf(webViewOf(root)).getJavascriptInterface("lgEMRoute");
        // The url argument becomes the URL extra of a new root-activity intent, and
        // FLAG_ACTIVITY_CLEAR_TASK clears the current task so the shell starts over.
        route.appRestart("{\"url\":\"b.html\"}");
        run(Duration.ZERO);
        Intent restart = nextStarted();
        assertEquals(tuoeryouRootActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("b.html", restart.getStringExtra("URL"));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void miniAppOpensOnItsIndexPageAndClosesAgain() {
        EduerRootActivity root = Robolectric.buildActivity(EduerRootActivity.class).setup().get();
        run(Duration.ZERO);
        AbilityBridge ability = (AbilityBridge) shadowOf(webViewOf(root)).getJavascriptInterface("lgEMAbility");
        // openMiniApp only starts an activity; the name demo travels in the miniApp extra.
        ability.openMiniApp("{\"miniApp\":\"demo\"}");
        run(Duration.ZERO);
        Intent open = nextStarted();
        assertEquals(EduerMiniAppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("demo", open.getStringExtra("miniApp"));

        EduerMiniAppActivity miniApp = startFrom(open, EduerMiniAppActivity.class);
        WebPageFragment page = (WebPageFragment) miniApp.pageTree.frontPage.pageView;
        assertEquals("res:///demo/", page.pageEntry.rawUrl);
        assertEquals("http://localhost:8080/index.html", shadowOf(page.webView.webView).getLastLoadedUrl());

        ((AbilityBridge) shadowOf(page.webView.webView).getJavascriptInterface("lgEMAbility")).closeMiniApp("{}");
        run(Duration.ZERO);
        // closeMiniApp finishes only the mini-app activity; the root that opened it stays.
        assertTrue(miniApp.isFinishing());
        assertTrue(!root.isFinishing());
    }

    @Test
    public void miniAppWithoutANameClosesAndBuildsNothing() {
        // With an empty miniApp name the activity finishes during setup, before it builds any page
        // tree.
        Intent intent = new Intent().putExtra("miniApp", "");
        EduerMiniAppActivity miniApp = Robolectric.buildActivity(EduerMiniAppActivity.class, intent).setup().get();
        assertTrue(miniApp.isFinishing());
        assertNull(miniApp.pageTree);
    }
}
