/*
 * Follows the MainActivity shell under Robolectric, from launch to EduerRootActivity. A first
 * start shows the welcome pager and then the privacy dialog. A later start, with the app version
 * and agreement already stored, shows an ad splash that counts down. Declining the agreement stays
 * on the splash, a second MainActivity closes at once, and the root's back key pops its page tree.
 * Time moves only through run, and freshProcess keeps stores from earlier tests out.
 */
package app.main;

import static app.main.ShellTestSupport.answerChoice;
import static app.main.ShellTestSupport.nextStarted;
import static app.main.ShellTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.common.AppStorage;
import app.hybrid.KeyValueStore;
import app.page.bridge.WebPageFragment;

import com.bradebex.eduer.EduerRootActivity;
import com.bradebex.eduer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The MainActivity shell from its launcher to EduerRootActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class EduerShellTest {

    @Before
    public void setUp() {
        ShellTestSupport.freshProcess();
    }

    @Test
    public void firstStartShowsTheWelcomePagerThenThePrivacyDialogThenTheRoot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(Duration.ZERO);
        // Without an update service, the update manager records a failure message and the shell
        // still goes on to the welcome page.
        assertEquals("找不到更新服务", app.update.UpdateManager.rootState.message);
        WelcomePage welcome = (WelcomePage) main.pageHost.frontPage.pageView;
        // The pager has three pages with one dot each, and the enter button stays hidden until the
        // last page.
        assertEquals(3, welcome.dotViews.size());
        assertEquals(View.INVISIBLE, welcome.enterButton.getVisibility());

        ViewPager2 pager = welcome.welcomeView.findViewById(R.id.view_pager_welcome);
        // Jumping straight to index 2, the last page, shows the enter button and selects its dot.
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, welcome.enterButton.getVisibility());
        assertTrue(welcome.dotViews.get(2).isSelected());

        welcome.enterButton.performClick();
        // Agreeing to the privacy dialog stores "agree" and starts the root activity.
        answerChoice(true);
        assertEquals("agree", KeyValueStore.get("USER_DEFAULTS", "agreement"));
        Intent root = nextStarted();
        assertEquals(EduerRootActivity.class.getName(), root.getComponent().getClassName());

        EduerRootActivity rootActivity = ShellTestSupport.startFrom(root, EduerRootActivity.class);
        WebPageFragment page = (WebPageFragment) rootActivity.pageTree.frontPage.pageView;
        assertEquals("res:///DefaultSite/root/", page.pageEntry.rawUrl);
        assertEquals("http://localhost:8080/index.html", shadowOf(page.webView.webView).getLastLoadedUrl());
    }

    @Test
    public void laterStartShowsTheAdSplashThatCountsDownIntoTheRoot() {
        // With the current app version stored under the app-defaults key and the agreement stored,
        // the start goes to the ad splash instead of the welcome pager.
        KeyValueStore.put("APP_DEFAULTS", AppConfig.appDefaultsKey, AppStorage.appVersion);
        KeyValueStore.put("USER_DEFAULTS", "agreement", "agree");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(Duration.ZERO);
        AdPage ad = (AdPage) main.pageHost.frontPage.pageView;
        // The skip button counts down from 3, and nothing has started yet.
        assertEquals("跳过(3)", ad.skipButton.getText().toString());
        assertNull(nextStarted());

        // After 3.5 s the count is over, the button reads 开始, and the root has started without a
        // tap.
        run(Duration.ofMillis(3500));
        assertEquals("开始", ad.skipButton.getText().toString());
        assertEquals(EduerRootActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void decliningThePrivacyAgreementStaysOnTheSplash() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(Duration.ZERO);
        // startApp is called directly, which brings up the privacy dialog without paging through
        // the welcome pages.
        main.startApp();
        answerChoice(false);
        // Declining stores nothing and starts nothing; the activity keeps running and the dialog
        // is dismissed.
        assertNull(KeyValueStore.get("USER_DEFAULTS", "agreement"));
        assertNull(nextStarted());
        assertTrue(!main.isFinishing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondLaunchWhileTheShellRunsClosesAtOnce() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first MainActivity is still alive, so the second one finishes during setup without
        // building its page host.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertNull(second.pageHost);
    }

    @Test
    public void backKeyGoesToThePageTreesBack() {
        EduerRootActivity root = Robolectric.buildActivity(EduerRootActivity.class).setup().get();
        run(Duration.ZERO);
        Map<String, Object> params = new HashMap<>();
        params.put("URL", "index.html");
        // the 500-ms guard against a double push reads the wall clock
        root.pageTree.lastPushTime = 0;
        // pushPage returns true when it accepts the push, and after the looper runs for 1 s the
        // stack holds two pages.
        assertTrue(root.pageTree.pushPage(params));
        run(Duration.ofSeconds(1));
        assertEquals(2, root.pageTree.pageStack.size());

        // The back key is consumed: it pops the pushed page rather than finishing the root.
        assertTrue(root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        run(Duration.ofSeconds(1));
        assertEquals(1, root.pageTree.pageStack.size());
        assertTrue(!root.isFinishing());
    }
}
