/*
 * Runs the main activity's launch flow against a local MockWebServer. It checks the update
 * requests sent, the status and message the update manager records, and what the user is shown.
 * setUp resets process state, starts the server, and points the static update URLs and signing key
 * at it. The HTTP calls finish on a client thread. Tests therefore either hold the server's answer
 * with a latch, or poll with waitFor, which calls ShellTestSupport.run between sleeps.
 * enteringTheRootStartsTheAdUpdate clears the launch check URLs so that the ad update request is
 * the only one the server receives.
 */
package app.update;

import static app.main.ShellTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.common.AppStorage;
import app.dialog.CustomToast;
import app.dialog.AgreementDialog;
import app.dialog.MessageDialog;
import app.hybrid.KeyValueStore;
import app.main.AppConfig;
import app.main.MainActivity;
import app.main.ShellTestSupport;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The update check at launch and the ad update after it, against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.freshProcess();
        // Port 0 lets the system pick a free port; every URL below is built from the port actually
        // bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppConfig.rootUpdateUrl = server.url("/update/root").toString();
        AppConfig.tabbarUpdateUrl = server.url("/update/tabbar").toString();
        AppConfig.signKey = "secret";
        AppConfig.signSkipPrefix = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries at 25 ms, about 5 s; a condition still false after that fails the assert
        // below.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            run(Duration.ZERO);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Requests can arrive in either order, so they are keyed by the body's appKey; a duplicate
     * appKey keeps only the last body.
     */
    private static Map<String, JsonObject> bodiesByAppKey(RecordedRequest... requests) {
        Map<String, JsonObject> bodies = new HashMap<>();
        for (RecordedRequest request : requests) {
            assertEquals("POST", request.getMethod());
            assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            bodies.put(body.get("appKey").getAsString(), body);
        }
        return bodies;
    }

    private static String md5Upper(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032X restores the leading zeros BigInteger drops from the 128-bit digest and writes the
        // hex in upper case.
        return String.format("%032X", new BigInteger(1, digest));
    }

    @Test
    public void launchSendsTwoSignedChecksAndStartsWhenTheyEnd() throws Exception {
        // Holding every answer keeps both checks in flight, so startApp runs while the update is
        // still busy.
        CountDownLatch answer = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Blocks the server thread for up to 10 s; both requests wait on the same latch.
                answer.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("{}");
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(Duration.ZERO);
        // While the answers are held, the root check's status reads 1.
        assertEquals(1, UpdateManager.rootState.status);

        // startApp during the check shows a toast and sets launchPending instead of going on.
        main.startApp();
        run(Duration.ZERO);
        assertEquals("正在更新中", ((CustomToast) ShadowToast.getLatestToast()).messageView.getText().toString());
        assertTrue(main.launchPending);
        // Releases both held answers at once.
        answer.countDown();

        // Each take waits up to 5 s; a timeout returns null, which would throw inside
        // bodiesByAppKey.
        Map<String, JsonObject> bodies = bodiesByAppKey(server.takeRequest(5, TimeUnit.SECONDS), server.takeRequest(5, TimeUnit.SECONDS));
        JsonObject root = bodies.get("root");
        assertEquals("android", root.get("agent").getAsString());
        assertEquals(AppStorage.appVersion, root.get("version").getAsString());
        long timestamp = root.get("api_timestamp").getAsLong();
        // The signature is upper-case MD5 of the URL path without its leading slash, then the key,
        // then the timestamp, for example update/rootsecret followed by the timestamp digits.
        assertEquals(md5Upper("update/root" + "secret" + timestamp), root.get("api_sign").getAsString());
        assertTrue(bodies.containsKey("tabbar"));

        // updateIdle is set on the OkHttp thread before startApp is posted to the main thread
        waitFor(() -> main.updateIdle && ShadowDialog.getLatestDialog() != null);
        // An empty-object answer leaves the root status at 3 with a message naming the tabbar
        // type, and the update still counts as succeeded.
        assertEquals(3, UpdateManager.rootState.status);
        assertTrue(UpdateManager.rootState.enabled);
        assertEquals("更新数据异常0:UPDATE_TYPE_TABBAR", UpdateManager.rootState.message);
        assertTrue(main.updateSucceeded);
        // The pending launch goes on once the update ends, and the agreement dialog opens.
        assertEquals("用户注册及使用APP隐私协议", ((AgreementDialog) ShadowDialog.getLatestDialog()).titleView.getText().toString());
    }

    @Test
    public void failedRequestsAreReportedAndTheUserStillGetsThrough() throws Exception {
        // Two 500 answers, one for each of the two launch checks.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.updateIdle);
        assertEquals("请求失败！code:500", UpdateManager.rootState.message);
        // A failed request is recorded in the message, but updateSucceeded stays true so the
        // launch still proceeds.
        assertTrue(main.updateSucceeded);
    }

    @Test
    public void aFailedCheckOffersARetryThatChecksAgain() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.updateIdle);
        // Forces the failed state by hand so startApp takes the failure path and shows the retry
        // dialog.
        main.updateSucceeded = false;
        main.updateMessage = "请求失败！";
        main.startApp();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新失败", dialog.titleView.getText().toString());
        assertEquals("请求失败！", dialog.messageView.getText().toString());

        // Two more answers for the repeated checks; the count of 4 below includes the first two
        // requests.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        // The negative button is the one that checks again.
        dialog.negativeButton.performClick();
        waitFor(() -> server.getRequestCount() == 4 && main.updateIdle);
        assertTrue(main.updateSucceeded);
    }

    @Test
    public void enteringTheRootStartsTheAdUpdate() throws Exception {
        // Empty URLs mean no launch check request reaches the server, so the first request taken
        // must be the ad one.
        AppConfig.rootUpdateUrl = "";
        AppConfig.tabbarUpdateUrl = "";
        AppConfig.adUpdateUrl = server.url("/update/ad").toString();
        server.enqueue(new MockResponse().setBody("{}"));
        // A stored agreement is set before launch so startApp goes on into the root.
        KeyValueStore.put("USER_DEFAULTS", "agreement", "agree");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startApp();
        run(Duration.ZERO);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/update/ad", request.getPath());
        assertEquals("ad", bodiesByAppKey(request).keySet().iterator().next());
        waitFor(() -> UpdateManager.adState.status == 3);
        assertEquals("更新数据异常0:UPDATE_TYPE_AD", UpdateManager.adState.message);
        // The ad URL is static and tearDown does not clear it, so the test clears it here; a
        // failing assert above skips this line.
        AppConfig.adUpdateUrl = "";
    }
}
