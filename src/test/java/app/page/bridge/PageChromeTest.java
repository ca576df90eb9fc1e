/*
 * Drives the lgEMPage bridge of a freshly started root page and checks what the page shows and
 * which callbacks it answers. Each test passes a JSON argument whose success or fail fields name
 * callbacks, lets the main looper run with BridgePage.idle, then reads either the views of the
 * front WebPageFragment or the answer the page script received for a callback name through
 * root.answer. The covered features are navigation bar title, colours and visibility, background
 * image, right-side menu buttons, full-screen video orientation, the load, show and hide
 * callbacks, the loading view and keyboard padding. The image tests serve a PNG from a local
 * MockWebServer and poll, because the download finishes off the main thread.
 */
package app.page.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;

import app.common.AppStorage;
import app.dialog.RippleView;
import app.hybrid.AppGlobals;
import app.hybrid.PathUtil;
import app.jsbridge.BridgePage;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.HashMap;

/** Issue 4 job 4: lgEMPage's page chrome and its onPageDidLoad / onShow / onHide events. */
@RunWith(RobolectricTestRunner.class)
public class PageChromeTest {
    /**
     * The started page; answers to named callbacks and the last script run in its WebView are read
     * from it.
     */
    private BridgePage root;
    /**
     * The bridge object registered under "lgEMPage" on the root's WebView; every chrome call in
     * these tests goes through it.
     */
    private WebPageBridge lgEMPage;
    /**
     * The front page cast to WebPageFragment, so its navigation bar, placeholder view, popup
     * layout and loading view can be inspected.
     */
    private WebPageFragment page;

    /**
     * A new root is started before each test, so lgEMPage and page always belong to the same
     * activity.
     */
    @Before
    public void startRoot() {
        root = BridgePage.start();
        lgEMPage = root.bridge("lgEMPage");
        page = (WebPageFragment) root.activity.pageTree.frontPage.pageView;
    }

    @Test
    public void titleAppearanceAndNavigationBarVisibility() throws Exception {
        HeaderView header = page.navigationBar;
        // Bridge calls post their UI work, so each change is checked only after BridgePage.idle
        // has run the main looper.
        lgEMPage.setNavigationBarTitle("{\"title\":\"Orders\"}");
        BridgePage.idle();
        assertEquals("Orders", header.titleView.getText().toString());

        // Colours arrive as "#rrggbb" strings; "#ff0000" parses to exactly Color.RED and "#000000"
        // to Color.BLACK, which lets the asserts compare ints.
        lgEMPage.setNavigationBarAppearance("{\"textColor\":\"#ff0000\",\"backgroundColor\":\"#000000\"}");
        BridgePage.idle();
        assertEquals(Color.RED, header.titleView.getCurrentTextColor());
        assertEquals(Color.BLACK, header.backgroundColor);

        // Hiding sets the bar to GONE, not INVISIBLE, so it gives up its space; showing brings it
        // back to VISIBLE.
        lgEMPage.hideNavigationBar("{}");
        BridgePage.idle();
        assertEquals(View.GONE, header.getVisibility());
        lgEMPage.showNavigationBar("{}");
        BridgePage.idle();
        assertEquals(View.VISIBLE, header.getVisibility());

        // of the view's size, as Glide fits an image into an ImageView of the default scale type
        int width = page.placeholderView.getWidth();
        int height = page.placeholderView.getHeight();
        // The bitmap has the view's exact size and a single colour, so the size and centre-pixel
        // checks below prove the served image is the one displayed.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        Buffer png = new Buffer();
        image.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(png));
        // Port 0 lets the system choose a free port; server.url then builds URLs that carry it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            lgEMPage.setBackgroundImage("{\"url\":\"" + server.url("/bg.png") + "\"}");
            BridgePage.idle();
            assertEquals(View.VISIBLE, page.placeholderView.getVisibility());
            Bitmap shown = null;
            // Polls up to 250 times at 20 ms, about five seconds, because the image is fetched on
            // another thread and reaches the view only after the main looper runs.
            for (int i = 0; i < 250 && shown == null; i++) {
                Thread.sleep(20);
                BridgePage.idle();
                if (page.placeholderView.getDrawable() instanceof BitmapDrawable) {
                    shown = ((BitmapDrawable) page.placeholderView.getDrawable()).getBitmap();
                }
            }
            assertNotNull("the served image is shown", shown);
            assertEquals(width, shown.getWidth());
            assertEquals(height, shown.getHeight());
            assertEquals(Color.BLUE, shown.getPixel(width / 2, height / 2));
        } finally {
            // The server is shut down in finally so a failed assertion does not leave it
            // listening.
            server.shutdown();
        }
    }

    @Test
    public void rightMenuButtonAnswersOnEveryClick() {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The icon is sent as a base64 data URL; NO_WRAP keeps the encoded text free of line
        // breaks that would break the JSON string.
        String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        lgEMPage.addNavRightMenu("{\"imageUrl\":\"" + data + "\",\"color\":\"#ff0000\",\"success\":\"menu1\"}");
        BridgePage.idle();
        // Each accepted addNavRightMenu call adds one button to the toolbar, so the child count
        // counts menus.
        assertEquals(1, page.navigationBar.toolbar.getChildCount());
        ImageButton button = (ImageButton) page.navigationBar.toolbar.getChildAt(0);
        assertNotNull("icon from base64", button.getDrawable());
        // root.answer gives null until the page script has been called for that callback name.
        assertNull("no answer before a click", root.answer("menu1"));

        button.performClick();
        assertEquals("{}", root.answer("menu1").toString());
        // Another callback is answered between the two clicks, so the second "menu1" answer can
        // only come from the second click.
        lgEMPage.tabbarRedDot("{\"index\":0,\"fail\":\"between\"}");
        assertNotNull(root.answer("between"));
        button.performClick();
        assertEquals("{}", root.answer("menu1").toString());
        // The last script is the second click's answer; it must not remove the success callback,
        // or a third click would reach nothing.
        assertTrue("the callback is kept for the next click", !root.lastScript().contains("delete"));

        // Without a success callback the menu is refused with code -2 and no button is added, so
        // the toolbar still holds one child.
        lgEMPage.addNavRightMenu("{\"imageUrl\":\"" + data + "\",\"fail\":\"noSuccess\"}");
        JsonObject error = root.answer("noSuccess").getAsJsonObject();
        assertEquals(-2, error.get("code").getAsInt());
        assertEquals(1, page.navigationBar.toolbar.getChildCount());
    }

    @Test
    public void remoteRightMenuIconIsSavedInTheCacheFolderAndReadFromItNextTime() throws Exception {
        Buffer png = new Buffer();
        // An 8×8 PNG is enough; only its presence on the button is checked.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(png));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            String menu = "{\"imageUrl\":\"" + server.url("/menu.png") + "\",\"success\":\"menu\"}";
            lgEMPage.addNavRightMenu(menu);
            BridgePage.idle();
            ImageButton button = (ImageButton) page.navigationBar.toolbar.getChildAt(0);
            // Same polling as for the background image: at most 250 rounds of 20 ms while the
            // button has no drawable.
            for (int i = 0; i < 250 && button.getDrawable() == null; i++) {
                Thread.sleep(20);
                BridgePage.idle();
            }
            assertNotNull("the downloaded icon is shown", button.getDrawable());
            // Cached files are named from PathUtil.hashHex of the full URL; the filter matches by
            // that prefix whatever suffix follows.
            String hash = PathUtil.hashHex(server.url("/menu.png").toString());
            String[] saved = new File(AppStorage.imageCacheDir).list((dir, name) -> name.startsWith(hash));
            assertEquals("saved in the download cache folder", 1, saved.length);

            lgEMPage.addNavRightMenu(menu);
            BridgePage.idle();
            assertNotNull("the second icon comes from the cache", ((ImageButton) page.navigationBar.toolbar.getChildAt(1)).getDrawable());
            // One request in total proves the second button's icon was read from the cache folder
            // instead of being fetched again.
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void fullScreenVideoTurnsTheHostToLandscapeAndBack() {
        // Calling the chrome client directly with a plain view and an empty callback acts as a
        // page entering full-screen video; hiding it must leave the activity in portrait.
        WebChromeClient chrome = shadowOf(root.webView).getWebChromeClient();
        chrome.onShowCustomView(new View(root.activity), () -> { });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, root.activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, root.activity.getRequestedOrientation());
    }

    @Test
    public void pageDidLoadShowAndHideCallbacksFire() {
        // The callback is registered before the load so the load itself answers it.
        lgEMPage.onPageDidLoad("{\"success\":\"loaded\"}");
        // from here on the shadow WebView runs the client's page-load callbacks for each load
        shadowOf(root.webView).performSuccessfulPageLoadClientCallbacks();
        // Loading the last URL again makes the shadow run the page-load callbacks that answer
        // "loaded".
        root.webView.loadUrl(shadowOf(root.webView).getLastLoadedUrl());
        assertEquals("{}", root.answer("loaded").toString());

        // Both callbacks are kept: "hidden" fires when another page covers this one and "shown"
        // when it is in front again.
        lgEMPage.onShow("{\"success\":\"shown\"}");
        lgEMPage.onHide("{\"success\":\"hidden\"}");
        PageTreeLayout tree = root.activity.pageTree;
        HashMap<String, Object> next = new HashMap<>();
        next.put("URL", "index.html?next=1");
        // the 500 ms guard reads the wall clock, which Robolectric does not move
        next.put("PARAMS_ALLOW_DOUBLE_PUSH", true);
        // pushPage returns true once the push is accepted; the new page covering the root is what
        // answers "hidden".
        assertTrue(tree.pushPage(next));
        BridgePage.idle();
        assertEquals("{}", root.answer("hidden").toString());

        // Going back pops the pushed page, the stack returns to one page and the root answers
        // "shown".
        tree.navigateBack(null, false);
        BridgePage.idle();
        assertEquals(1, tree.pageStack.size());
        assertEquals("{}", root.answer("shown").toString());

        // Without a success callback onShow fails with code -2, like addNavRightMenu.
        lgEMPage.onShow("{\"fail\":\"showFail\"}");
        assertEquals(-2, root.answer("showFail").getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void loadingViewLeavesAfterLoadAndKeyboardPadsThePage() {
        shadowOf(root.webView).performSuccessfulPageLoadClientCallbacks();
        root.webView.loadUrl(shadowOf(root.webView).getLastLoadedUrl());
        // 400 ms lets the loading view's fade-out and its delayed removal finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull("the loading view is let go", page.playerView);
        for (int i = 0; i < page.popupLayout.getChildCount(); i++) {
            assertFalse("no loading view left over the page", page.popupLayout.getChildAt(i) instanceof RippleView);
        }
        // After the fade the WebView is fully opaque, compared with no tolerance.
        assertEquals(1f, page.webView.getAlpha(), 0f);
        // a page destroyed during the fade clears the loading view at once; the delayed clear finds none
        page.setLoadState(0);
        page.setLoadState(1);
        page.animateMask(false);
        assertNull(page.playerView);
        // Running the looper again lets the delayed clear find no loading view; the test only
        // needs this not to fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // keyboardHeight is shared app state; the popup layout's bottom padding follows each value
        // at once without idling, so 300 pads by 300 and 0 removes it.
        AppGlobals.keyboardHeight.setValue(300);
        assertEquals(300, page.popupLayout.getPaddingBottom());
        AppGlobals.keyboardHeight.setValue(0);
        assertEquals(0, page.popupLayout.getPaddingBottom());
    }
}
