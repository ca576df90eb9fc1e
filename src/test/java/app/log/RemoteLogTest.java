/*
 * Tests the path from Logger to the remote log producer, and the fetch of the producer's
 * credentials from a settings URL on a MockWebServer at 127.0.0.1. Each test builds a new
 * LogClient pointed at the server and lets its first fetch happen. It then logs and inspects the
 * producer's kept logs and the requests the server received. Work posted to
 * ThreadUtil.backgroundHandler is drained before clients are swapped and before checking that no
 * further request arrives.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.hybrid.Logger;
import app.hybrid.ThreadUtil;

import com.aliyun.sls.android.producer.Log;
import com.framework.log.LogClient;
import com.framework.log.LogConfig;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Error logs reach the producer; its credentials come from a settings URL on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which server.url then puts into the URLs it
        // builds.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private LogClient clientFetchingFrom(String path) throws InterruptedException {
        // the fetch that the application's own client posted at start must not read this client
        drainBackground();
        LogConfig config = new LogConfig();
        config.endpoint = "";
        config.project = "p";
        config.logstore = "s";
        config.configUrl = server.url(path).toString();
        // Replacing the static instance routes Logger's listener through this client, whose
        // producer logs the tests read.
        LogClient.instance = new LogClient((Application) RuntimeEnvironment.getApplication(), config);
        return LogClient.instance;
    }

    private static void drainBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A task posted now runs after every task already queued, so its countdown shows the queue
        // has drained; 5 s is the limit.
        ThreadUtil.backgroundHandler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static void waitForToken(LogClient client) throws InterruptedException {
        // Polls every 25 ms up to 200 times, about 5 s, and returns without failing; the
        // assertions that follow report a missing token.
        for (int i = 0; i < 200 && client.producerConfig.securityToken == null; i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void unauthorizedSendFetchesTheCredentialsAndTheErrorIsKept() throws Exception {
        // wired by MyApplication at start
        assertSame(RemoteLogHandler.instance, Logger.listener);
        assertTrue(LogClient.instance.producerConfig.persistentFilePath.endsWith("/log.dat"));
        String credentials = "{\"status\":200,\"data\":{\"stsAccessKeyId\":\"ak\",\"stsAccessKeySecret\":\"sk\",\"securityToken\":\"token\"}}";
        AtomicInteger fetchCount = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // the first fetch fails, every later one gives the credentials
                return fetchCount.getAndIncrement() == 0 ? new MockResponse().setResponseCode(503) : new MockResponse().setBody(credentials);
            }
        });
        LogClient client = clientFetchingFrom("/log/config");
        // The fetch made when the client is built gets the 503, so the token stays null.
        assertEquals("GET", server.takeRequest(5, TimeUnit.SECONDS).getMethod());
        assertNull(client.producerConfig.securityToken);

        // An error logged while the token is missing triggers another fetch of the same path, and
        // this one returns the credentials.
        Logger.error("webview_console", "x is not defined");
        assertEquals("/log/config", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        waitForToken(client);
        assertEquals("ak", client.producerConfig.accessKeyId);
        assertEquals("sk", client.producerConfig.accessKeySecret);
        assertEquals("token", client.producerConfig.securityToken);

        // The entry's exception field is the tag and message joined by a colon. It is found by
        // prefix because other entries may also be kept. Logger.error gives type jsException here,
        // while logException below gives nativeException.
        Log log = client.producerClient.logs.stream().filter(l -> l.content.get("exception").startsWith("webview_console:")).findFirst().get();
        assertEquals("webview_console:x is not defined", log.content.get("exception"));
        assertEquals("jsException", log.content.get("type"));
        assertEquals("android", log.content.get("client"));
        assertEquals("com.bradebex.loganem", log.content.get("packageId"));

        // fetches posted while the credentials were missing may still arrive
        drainBackground();
        // Takes every request already made by leftover fetches, so the final check sees only new
        // ones.
        while (server.takeRequest(300, TimeUnit.MILLISECONDS) != null) { }
        Logger.logException("net", "", new IllegalStateException("closed"));
        assertTrue(client.producerClient.logs.stream().anyMatch(l -> l.content.get("exception").startsWith("net:")
                && "nativeException".equals(l.content.get("type"))));
        drainBackground();
        // With credentials held, the second error must not lead to another fetch within 500 ms
        // after the queue drains.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void onlyErrorsAreSent() throws Exception {
        // A body with status 500 carries no credentials, so the token stays null after the first
        // fetch.
        server.enqueue(new MockResponse().setBody("{\"status\":500}"));
        LogClient client = clientFetchingFrom("/log/config");
        server.takeRequest(5, TimeUnit.SECONDS);
        // Verbose, info and warn entries are not sent: none of the producer's logs starts with
        // "page:".
        Logger.verbose("page", "loaded");
        Logger.info("page", "shown");
        Logger.warn("page", "slow");
        assertTrue(client.producerClient.logs.stream().noneMatch(l -> l.content.get("exception").startsWith("page:")));
        assertNull(client.producerConfig.securityToken);
    }
}
