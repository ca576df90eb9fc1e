package app.bridge.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.jsbridge.BridgePage;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * lgEMNet (issue 6): request, upload, WebSocket and network state against a MockWebServer on
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkBridgeTest {
    private MockWebServer server;
    private BridgePage page;
    private NetworkBridge net;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        page = BridgePage.start();
        net = page.bridge("lgEMNet");
    }

    @After
    public void tearDown() throws Exception {
        // Frees the port after each test.
        server.shutdown();
    }

    @Test
    public void requestSendsEachMethodWithHeadersAndAnswersStatusAndData() throws Exception {
        String url = server.url("/api").toString();
        // Six responses for the six requests below. Each body carries its index, so the DELETE
        // answer, the fifth request, reads n = 4.
        for (int i = 0; i < 6; i++) {
            server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"n\":" + i + "}"));
        }
        // With no method the request is sent as GET. data becomes the query string with the space
        // encoded as %20, and header entries are forwarded as request headers.
        net.request("{\"url\":\"" + url + "\",\"data\":{\"q\":\"a b\"},\"header\":{\"X-Token\":\"t1\"},\"success\":\"s0\"}");
        JsonObject get = page.await("s0");
        assertEquals(201, get.get("statusCode").getAsInt());
        assertEquals(0, get.getAsJsonObject("data").get("n").getAsInt());
        // takeRequest returns recorded requests in arrival order, so each one pairs with the
        // request just made.
        RecordedRequest getRequest = server.takeRequest();
        assertEquals("GET", getRequest.getMethod());
        assertEquals("/api?q=a%20b", getRequest.getPath());
        assertEquals("t1", getRequest.getHeader("X-Token"));
        // A POST without a Content-Type header sends data form-encoded.
        net.request("{\"url\":\"" + url + "\",\"method\":\"POST\",\"data\":{\"k\":\"v\"},\"success\":\"s1\"}");
        page.await("s1");
        RecordedRequest form = server.takeRequest();
        assertEquals("POST", form.getMethod());
        assertEquals("k=v", form.getBody().readUtf8());
        assertTrue(form.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));

        // Method names are accepted in lower case. A Content-Type of application/json switches the
        // body to JSON, and the array is kept as written.
        net.request("{\"url\":\"" + url + "\",\"method\":\"post\",\"header\":{\"Content-Type\":\"application/json\"},\"data\":{\"k\":[1,2]},\"success\":\"s2\"}");
        page.await("s2");
        RecordedRequest json = server.takeRequest();
        assertEquals("{\"k\":[1,2]}", json.getBody().readUtf8());
        assertTrue(json.getHeader("Content-Type").startsWith("application/json"));
        net.request("{\"url\":\"" + url + "\",\"method\":\"put\",\"data\":{\"k\":\"v\"},\"success\":\"s3\"}");
        page.await("s3");
        assertEquals("PUT", server.takeRequest().getMethod());
        // DELETE carries no data here and still receives the fifth queued body.
        net.request("{\"url\":\"" + url + "\",\"method\":\"delete\",\"success\":\"s4\"}");
        JsonObject delete = page.await("s4");
        assertEquals("DELETE", server.takeRequest().getMethod());
        assertEquals(4, delete.getAsJsonObject("data").get("n").getAsInt());
        // Only Content-Type selects JSON: an Accept header alone leaves the body form-encoded.
        net.request("{\"url\":\"" + url + "\",\"method\":\"post\",\"header\":{\"Accept\":\"application/json\"},\"data\":{\"k\":\"v\"},\"success\":\"s5\"}");
        page.await("s5");
        assertEquals("k=v", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void requestFailsWithoutUrlForUnknownMethodAndForUnreachableServer() throws Exception {
        // With no url, fail gets code -1 and the bridge's error text.
        net.request("{\"fail\":\"f1\"}");
        JsonObject noUrl = page.await("f1");
        assertEquals("url不能为空!", noUrl.get("error").getAsString());
        assertEquals(-1, noUrl.get("code").getAsInt());
        // patch is not among the accepted methods, so fail gets the unsupported-method text.
        net.request("{\"url\":\"" + server.url("/") + "\",\"method\":\"patch\",\"fail\":\"f2\"}");
        assertEquals("不支持的method!", page.await("f2").get("error").getAsString());
        // The URL is taken while the server still runs. After shutdown nothing listens on that
        // port, and the connection failure comes back with code -4.
        String unreachable = server.url("/gone").toString();
        server.shutdown();
        net.request("{\"url\":\"" + unreachable + "\",\"fail\":\"f3\"}");
        assertEquals(-4, page.await("f3").get("code").getAsInt());
    }

    @Test
    public void uploadSendsMultipartWithFieldsHeadersAndRepeatedProgress() throws Exception {
        // A 100 KiB file of zeros. The test expects more than one progress call while it is sent.
        File file = File.createTempFile("upload", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100 * 1024]);
        }
        server.enqueue(new MockResponse().setBody("{\"saved\":true}"));
        net.upload("{\"url\":\"" + server.url("/up") + "\",\"filePath\":\"http://mediafile:8080/" + file.getAbsolutePath()
                + "\",\"header\":{\"X-Token\":\"t2\"},\"data\":{\"name\":\"n1\"},\"progress\":\"p\",\"success\":\"s\"}");
        JsonObject answer = page.await("s");
        assertTrue(answer.getAsJsonObject("data").get("saved").getAsBoolean());
        assertTrue(page.calls("p").size() > 1);
        // The first progress call must not contain delete, because the same key is called again.
        // The last call must report progress 1.0.
        assertFalse(page.calls("p").get(0).contains("delete"));
        assertEquals(1.0, BridgePage.argument(page.calls("p").get(page.calls("p").size() - 1)).get("progress").getAsDouble(), 0);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        assertEquals("t2", request.getHeader("X-Token"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"name\"") && body.contains("n1"));
        assertTrue(body.contains("name=\"file\"; filename=\"" + file.getName() + "\""));

        // After the prefix the path is /no/such.bin, which does not exist, so fail gets the
        // missing-file text.
        net.upload("{\"url\":\"" + server.url("/up") + "\",\"filePath\":\"http://mediafile:8080//no/such.bin\",\"fail\":\"f\"}");
        assertEquals("文件不存在!", page.await("f").get("error").getAsString());
    }

    @Test
    public void webSocketIsSharedAcrossPagesDeliversEveryMessageAndDropsPageCallbacksOnDestroy() throws Exception {
        // Collects what the server-side socket sees; each read waits at most 5 seconds.
        BlockingQueue<String> serverSaw = new LinkedBlockingQueue<>();
        // The server echoes each text with an echo: prefix and completes any close the client
        // starts, passing back the same code.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                socket.send("echo:" + text);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                serverSaw.add("closing " + code);
                socket.close(code, reason);
            }

            @Override
            public void onOpen(WebSocket socket, Response response) {
                serverSaw.add("open");
            }
        }));
        String url = "ws://127.0.0.1:" + server.getPort() + "/ws";
        String target = "\"url\":\"" + url + "\"";
        net.wsOpen("{" + target + ",\"onOpen\":\"o\",\"onMessage\":\"m\",\"onClose\":\"c\",\"onError\":\"e\",\"success\":\"s\"}");
        page.await("s");
        JsonObject open = page.await("o");
        // onOpen reports the 101 upgrade status and the response headers.
        assertEquals(101, open.get("statusCode").getAsInt());
        assertEquals("websocket", open.getAsJsonObject("header").get("Upgrade").getAsString());
        assertEquals("open", serverSaw.poll(5, TimeUnit.SECONDS));
        BridgePage other = BridgePage.start();
        NetworkBridge otherNet = other.bridge("lgEMNet");
        // A second page opening the same url joins the existing connection. It gets firstConnected
        // false, and both bridges return the same connection object.
        otherNet.wsOpen("{" + target + ",\"onOpen\":\"o2\"}");
        assertFalse(other.await("o2").get("firstConnected").getAsBoolean());
        assertSame(net.getConnection(url), otherNet.getConnection(url));
        net.wsReadyState("{" + target + ",\"success\":\"r\"}");
        // readyState answers 1 once the socket is open.
        assertEquals(1, page.await("r").get("state").getAsInt());
        net.wsSend("{" + target + ",\"message\":\"one\",\"success\":\"w1\"}");
        page.await("w1");
        assertEquals("echo:one", page.await("m").get("data").getAsString());
        // A send without a success key still goes out. Its echo is the second call on key m.
        net.wsSend("{" + target + ",\"message\":\"two\"}");
        assertEquals("echo:two", page.await("m", 2).get("data").getAsString());
        // The message key stays registered across messages.
        assertFalse(page.calls("m").get(0).contains("delete"));
        net.wsBufferedAmount("{" + target + ",\"success\":\"b\"}");
        // Both echoes have arrived, so nothing is left unsent and bufferedAmount is 0.
        assertEquals(0, page.await("b").get("value").getAsInt());
        // Re-opening on the same page with the same onMessage key must not add a second listener.
        // The fourth call on m must be echo:four; a duplicate listener would make it echo:three.
        net.wsOpen("{" + target + ",\"onMessage\":\"m\"}");
        net.wsSend("{" + target + ",\"message\":\"three\"}");
        net.wsSend("{" + target + ",\"message\":\"four\"}");
        page.await("m", 4);
        assertEquals("echo:four", BridgePage.argument(page.calls("m").get(3)).get("data").getAsString());

        // Destroying the first page drops its callbacks but keeps the connection for the other
        // page. Destroying the last page removes the connection and closes the socket with code
        // 1000, which the server sees.
        page.controller.pause().stop().destroy();
        assertNotNull(otherNet.getConnection(url));
        other.controller.pause().stop().destroy();
        assertNull(net.getConnection(url));
        assertEquals("closing 1000", serverSaw.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void webSocketFailedConnectReportsErrorAndReconnectsOnNextOpen() throws Exception {
        // A 404 in place of an upgrade makes the handshake fail.
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = "ws://127.0.0.1:" + server.getPort() + "/missing";
        net.wsReadyState("{\"url\":\"" + url + "\",\"fail\":\"rf\"}");
        // Before any wsOpen the url has no connection, so readyState fails with the bridge's text.
        assertEquals("请先打开webSocket连接！", page.await("rf").get("error").getAsString());
        net.wsOpen("{\"url\":\"" + url + "\",\"onError\":\"e\"}");
        // The handshake failure reaches onError with the HTTP status and leaves the connection in
        // state 3.
        assertEquals(404, page.await("e").get("statusCode").getAsInt());
        assertEquals(3, net.getConnection(url).state);
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, reason);
            }
        }));
        // A later wsOpen on the failed url connects anew, using the next queued response.
        net.wsOpen("{\"url\":\"" + url + "\",\"onOpen\":\"o\"}");
        page.await("o");
        assertEquals(1, net.getConnection(url).state);
    }

    @Test
    public void aCloseTheServerStartsReachesThePageWhichRetriesAndReconnects() throws Exception {
        BlockingQueue<String> serverSaw = new LinkedBlockingQueue<>();
        // The first server socket closes with code 4001 as soon as it opens. The second only
        // accepts, to serve the reconnect.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.close(4001, "bye");
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                serverSaw.add("closing " + code);
            }
        }));
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
        }));
        String url = "ws://127.0.0.1:" + server.getPort() + "/ws";
        // A reconnectInterval of 0 retries without delay.
        net.wsOpen("{\"url\":\"" + url + "\",\"reconnectInterval\":0,\"onOpen\":\"o\",\"onClose\":\"c\",\"onRetry\":\"r\"}");
        JsonObject closed = page.await("c");
        assertEquals(4001, closed.get("code").getAsInt());
        assertEquals("bye", closed.get("reason").getAsString());
        // waitingRetry tells the page that a retry follows this close.
        assertTrue(closed.get("waitingRetry").getAsBoolean());
        page.await("r");
        // The second open call comes from the reconnect.
        page.await("o", 2);
        assertEquals(1, net.getConnection(url).state);
        // The client answers the server-started close with code 1000, not 4001.
        assertEquals("closing 1000", serverSaw.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aFailedReconnectAttemptRetriesAgainUntilTheSocketOpens() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.close(4001, "bye");
            }
        }));
        // Three responses in order: an open that the server closes, a 503 handshake failure, then
        // a socket that stays open.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
        }));
        String url = "ws://127.0.0.1:" + server.getPort() + "/ws";
        net.wsOpen("{\"url\":\"" + url + "\",\"reconnectInterval\":0,\"onOpen\":\"o\",\"onError\":\"e\",\"onRetry\":\"r\"}");
        page.await("o");
        // The failed retry reports 503 through onError and schedules another retry. onRetry
        // therefore fires twice before the second open.
        assertEquals(503, page.await("e").get("statusCode").getAsInt());
        page.await("r", 2);
        page.await("o", 2);
        assertEquals(1, net.getConnection(url).state);
    }

    @Test
    public void networkInfoAndChangesWhileThePageIsShown() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow supplies the active network; a connected wifi network is reported
        // as wifi and reachable.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        net.getNetworkInfo("{\"success\":\"i\"}");
        JsonObject info = page.await("i");
        assertEquals("wifi", info.get("networkType").getAsString());
        assertTrue(info.get("reachable").getAsBoolean());

        // Registers for changes first. A null active network followed by a connectivity broadcast
        // is then reported as unreachable.
        net.onNetworkChanged("{\"success\":\"n\"}");
        shadowOf(manager).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JsonObject lost = page.await("n");
        assertEquals("unreachable", lost.get("networkType").getAsString());
        assertFalse(lost.get("reachable").getAsBoolean());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A mobile network is reported as cellular, on the second call for key n.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("cellular", page.await("n", 2).get("networkType").getAsString());
    }
}
