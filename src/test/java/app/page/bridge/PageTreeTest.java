package app.page.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.common.AppStorage;
import app.hybrid.KeyValueStore;
import app.jsbridge.BridgePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 4 job 1: the page tree from a res:/// or data:// root, and what WebPageClient serves to its pages. */
@RunWith(RobolectricTestRunner.class)
public class PageTreeTest {

    /**
     * Empties the stored root path after each test, so a downloaded root stored by one test does
     * not carry over to the next start.
     */
    @After
    public void forgetDownloadedRoot() {
        KeyValueStore.put("UPDATE_SETTINGS", AppStorage.dirNameFor("UPDATE_TYPE_ROOT"), "");
    }

    @Test
    public void rootPageFromBundledSiteGetsTheBridgeScript() throws Exception {
        BridgePage p = BridgePage.start();
        PageTreeLayout tree = p.activity.pageTree;
        // With no downloaded root stored, the tree roots itself at the bundled site.
        assertEquals("res:///DefaultSite/root/", tree.rootPath);
        assertEquals(1, tree.pageStack.size());
        WebPageFragment page = (WebPageFragment) tree.frontPage.pageView;
        // The WebView BridgePage exposes is the very one wrapped by the front page, so scripts and
        // interfaces read from it belong to that page.
        assertSame(p.webView, page.webView.webView);
        assertEquals("http://localhost:8080/index.html", shadowOf(p.webView).getLastLoadedUrl());
        assertNotNull("lgEMPage is registered", shadowOf(p.webView).getJavascriptInterface("lgEMPage"));

        // The served HTML has the bridge script inserted right after <head> and carries a CORS
        // header naming the localhost origin.
        WebResourceResponse html = serve(page, "http://localhost:8080/index.html");
        String text = read(html);
        assertTrue(text, text.contains("<head><script type='text/javascript'>var lgCallbacks"));
        assertTrue(text.contains("<title>"));
        assertEquals("http://localhost:8080", html.getResponseHeaders().get("Access-Control-Allow-Origin"));

        // The SDK host serves the same script on its own, starting with the callbacks table.
        String sdk = read(serve(page, "http://lgemjs:8080/LGEMSDK.js"));
        assertTrue(sdk.startsWith("var lgCallbacks"));
        assertTrue(sdk.contains("lgEMPage"));
        // Null leaves the WebView to load the URL itself, which for a missing file means nothing
        // is served from the site.
        assertNull("a missing file is not served", serve(page, "http://localhost:8080/missing.html"));
    }

    @Test
    public void virtualHostsServeDeviceFilesAndTempFiles() throws Exception {
        BridgePage p = BridgePage.start();
        WebPageFragment page = (WebPageFragment) p.activity.pageTree.frontPage.pageView;
        File device = File.createTempFile("picked", ".txt");
        write(device, "device file");
        // the path keeps its leading "/" after the host's own one (see gaps/pages.md, noted)
        WebResourceResponse media = serve(page, "http://mediafile:8080/" + device.getAbsolutePath());
        assertEquals("device file", read(media));
        File temp = new File(AppStorage.tempDir, "record.txt");
        write(temp, "temp file");
        // The tempfile host answers over https as well as http; an absent file gives null.
        assertEquals("temp file", read(serve(page, "https://tempfile:8080/record.txt")));
        assertNull(serve(page, "http://tempfile:8080/none.txt"));

        // a temp file name stays inside the temp folder
        write(new File(temp.getParentFile().getParentFile(), "config.txt"), "app config");
        // "../" from the temp folder points at the file written just above, and it is still
        // refused.
        assertNull(serve(page, "http://tempfile:8080/../config.txt"));
        // the app's private files are not served as media files; a photo the camera saved in the cache dir is
        assertNull(serve(page, "http://mediafile:8080/" + temp.getAbsolutePath()));
        // A file under the activity's cache dir is served as media even though app-private temp
        // files are not.
        File photo = new File(p.activity.getCacheDir(), "photo.jpg");
        write(photo, "photo");
        assertEquals("photo", read(serve(page, "http://mediafile:8080/" + photo.getAbsolutePath())));
    }

    @Test
    public void aTaskQueuedWhileTheQueueFlushesRunsInTheNextFlush() {
        PageTreeLayout tree = BridgePage.start().activity.pageTree;
        List<String> ran = new ArrayList<>();
        // While locked, runOrQueue queues the task instead of running it.
        tree.lockQueue();
        tree.runOrQueue(() -> {
            ran.add("first");
            // Inside the flush the first task locks again and queues a second; the list order
            // shows it runs after the first, not inside it.
            tree.lockQueue();
            tree.runOrQueue(() -> ran.add("second"));
            tree.unlockQueue();
        });
        tree.unlockQueue();
        // Idling lets any flush posted to the main looper run before the checks; afterwards
        // nothing may remain queued.
        BridgePage.idle();
        assertEquals(Arrays.asList("first", "second"), ran);
        assertTrue(tree.pendingTasks.isEmpty());
    }

    @Test
    public void downloadedDataRootIsServedFromItsDirectory() throws Exception {
        File dir = Files.createTempDirectory("site").toFile();
        write(new File(dir, "index.html"), "<html><head></head><body>downloaded</body></html>");
        KeyValueStore.put("UPDATE_SETTINGS", AppStorage.dirNameFor("UPDATE_TYPE_ROOT"), dir.getAbsolutePath());
        BridgePage p = BridgePage.start();
        PageTreeLayout tree = p.activity.pageTree;
        assertEquals("data://" + dir.getAbsolutePath(), tree.rootPath);
        String text = read(serve((WebPageFragment) tree.frontPage.pageView, "http://localhost:8080/index.html"));
        // Downloaded files get the same script inserted after <head>, with the rest of the file
        // unchanged.
        assertTrue(text, text.startsWith("<html><head><script type='text/javascript'>"));
        assertTrue(text.endsWith("<body>downloaded</body></html>"));
    }

    @Test
    public void pageMissingUnderTheRootIsRefusedUnlessAllowed() {
        BridgePage p = BridgePage.start();
        PageTreeLayout tree = p.activity.pageTree;
        // PARAMS_ALLOW_DOUBLE_PUSH: the 500 ms guard reads the wall clock, which Robolectric does not move
        Map<String, Object> refused = params("URL", "missing.html");
        refused.put("PARAMS_ALLOW_DOUBLE_PUSH", true);
        // A page with no file under the root is refused: pushPage returns false and the stack
        // keeps its single page.
        assertFalse(tree.pushPage(refused));
        assertEquals(1, tree.pageStack.size());

        Map<String, Object> allowed = params("URL", "missing.html");
        allowed.put("PARAMS_ALLOW_DOUBLE_PUSH", true);
        // With the allow flag the same push succeeds, the stack grows to two and the frame URL
        // points at the missing file on localhost.
        allowed.put("PARAMS_ALLOW_NOTEXIST_PAGE", true);
        assertTrue(tree.pushPage(allowed));
        BridgePage.idle();
        assertEquals(2, tree.pageStack.size());
        assertEquals("http://localhost:8080/missing.html", tree.getCurrentFrameURL());
        assertEquals("1", tree.currentPage.pageUrl);
    }

    /**
     * Copies into a HashMap because singletonMap cannot be changed and the callers add keys.
     */
    static Map<String, Object> params(String key, Object value) {
        return new HashMap<>(Collections.singletonMap(key, value));
    }

    /**
     * Sends a main-frame GET with no headers straight to a new WebPageClient for the page; returns
     * null when the client serves nothing.
     */
    static WebResourceResponse serve(WebPageFragment page, String url) {
        return new WebPageClient(page.webView).shouldInterceptRequest(page.webView.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    /**
     * Asserts a response first, so a refused URL fails here with "served" instead of a
     * NullPointerException; the body is decoded as UTF-8.
     */
    static String read(WebResourceResponse response) throws Exception {
        assertNotNull("served", response);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Creates missing parent folders first and overwrites any existing file.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
