/*
 * Exposes network status and WebSocket connections to JavaScript pages. Each JavascriptInterface
 * method parses its JSON argument into a map and passes it to a per-call handler through
 * invokeSafely. While the page is resumed, network changes come from the shared NetworkReceiver;
 * on resume, the bridge compares the stored networkType with the current one to catch changes it
 * missed. WebSocket connections live in a static map keyed by URL, so pages share one connection
 * per URL, and each page keeps its own JsCallbacks in that connection's list. Reconnects after a
 * close or a lost link are counted and scheduled on a background handler until the configured
 * limit.
 */
package app.bridge.network;

import android.webkit.JavascriptInterface;

import app.bridge.network.NetworkReceiver.NetworkListener;
import app.bridge.network.NetworkUtils.NetworkType;
import app.hybrid.Coerce;
import app.hybrid.JsonUtils;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;
import app.util.collection.ItemSet;
import app.util.collection.JsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NetworkBridge extends BridgeHandler implements NetworkListener {

    public static final String LOG_TAG = "m";

    /**
     * Http-Methods
     */
    public static final ItemSet<String> HTTP_METHODS = new ItemSet<>();
    /**
     * Open connections by url
     */
    public static final HashMap<String, WebSocketConnection> CONNECTIONS = new HashMap<>();

    /**
     * Callbacks
     */
    public HashMap<String, JsCallbacks> callbacksByUrl;
    /**
     * Last type reported to the page. It is null until the first report, so the first resume
     * always reports the current state.
     */
    public NetworkType networkType;

    public NetworkBridge(JsBridge host) {
        super(host);
    }

    /**
     * Each entry point below has the same shape: the JSON argument becomes a map and runs through
     * invokeSafely under its method name, with a fresh handler bound to this bridge.
     */
    @JavascriptInterface
    public void getNetworkInfo(final String params) {
        this.invokeSafely(true, JsonUtils.stringToMap(params), "getNetworkInfo", new NetworkTypeHandler(this));
    }

    @JavascriptInterface
    public void onNetworkChanged(final String params) {
        this.invokeSafely(true, JsonUtils.stringToMap(params), "onNetworkChanged", new NetworkChangeHandler(this));
    }

    @JavascriptInterface
    public void request(final String params) {
        this.invokeSafely(true, JsonUtils.stringToMap(params), "request", new HttpRequestHandler(this));
    }

    @JavascriptInterface
    public void upload(final String params) {
        this.invokeSafely(true, JsonUtils.stringToMap(params), "upload", new FileUploadHandler(this));
    }

    @JavascriptInterface
    public void wsOpen(final String params) {
        this.invokeSafely(true, JsonUtils.stringToMap(params), "wsOpen", new SocketConnectHandler(this));
    }

    @JavascriptInterface
    public void wsReadyState(final String params) {
        this.invokeSafely(true, JsonUtils.stringToMap(params), "wsReadyState", new SocketReadyStateHandler(this));
    }

    @JavascriptInterface
    public void wsSend(final String params) {
        this.invokeSafely(true, JsonUtils.stringToMap(params), "wsSend", new SocketSendHandler(this));
    }

    @JavascriptInterface
    public void wsBufferedAmount(final String params) {
        this.invokeSafely(true, JsonUtils.stringToMap(params), "wsBufferedAmount", new SocketBufferedAmountHandler(this));
    }

    @JavascriptInterface
    public void wsClose(final String params) {
        this.invokeSafely(true, JsonUtils.stringToMap(params), "wsClose", new SocketCloseHandler(this));
    }

    @Override
    public void onLifecycle(LifecycleEvent event) {
        // Without an activity, no lifecycle work is done, so both the receiver registration and
        // the catch-up check are skipped.
        if (this.getActivity() == null) {
            return;
        }

        if (event == LifecycleEvent.ON_RESUME) {
            NetworkReceiver receiver = NetworkReceiver.Holder.INSTANCE;

            // register with the receiver
            if (!receiver.listeners.contains(this)) {
                // The contains check keeps repeated resumes from adding this bridge twice, which
                // would report every change twice.
                receiver.listeners.add(this);
            }

            NetworkType current = NetworkUtils.getCurrentNetworkType();

            // Network Changed while paused
            if (current != this.networkType) {
                // Example: paused on wifi and resumed with no network gives onDisconnected;
                // resumed on cellular gives onConnected with cellular.
                if (NetworkType.NETWORK_NO == current) {
                    onDisconnected();
                } else {
                    onConnected(current);
                }
            }
        } else if (event == LifecycleEvent.ON_PAUSE) {
            // unregister from the receiver
            if (NetworkReceiver.Holder.INSTANCE.listeners != null) {
                // While paused, this bridge hears no broadcasts; the resume branch above makes up
                // for changes missed in the meantime.
                NetworkReceiver.Holder.INSTANCE.listeners.remove(this);
            }
        } else if (event == LifecycleEvent.ON_DESTROY) {
            if (this.callbacksByUrl != null) {
                // detach this page's callbacks from every connection
                for (Map.Entry<String, JsCallbacks> entry : this.callbacksByUrl.entrySet()) {
                    String key = entry.getKey();
                    JsCallbacks callbacks = entry.getValue();
                    // The connection may already be gone from CONNECTIONS after its last callbacks
                    // left, hence the null check.
                    WebSocketConnection connection = getConnection(key);

                    if (connection != null) {
                        connection.removeCallback(callbacks);
                    }
                }

                // Clearing after the loop, not during it, avoids changing the map while iterating
                // over it.
                this.callbacksByUrl.clear();
            }
        }
    }

    /**
     * Connected Method
     * @param type
     */
    @Override
    public void onConnected(NetworkType type) {
        // Stored before reporting, so the next resume compares against this type.
        this.networkType = type;

        JsonBuilder builder = JsonBuilder.create();
        // toString gives the enum's label, so NETWORK_WIFI is sent as "wifi".
        builder.json.addProperty("networkType", type.toString());
        builder.putBoolean("reachable", true);

        this.invokeCallbackById("onNetworkChanged", builder.toString());
    }

    /**
     * Disconnected Method
     */
    @Override
    public void onDisconnected() {
        this.networkType = NetworkType.NETWORK_NO;

        JsonBuilder builder = JsonBuilder.create();
        // The text here is "unreachable" rather than the NETWORK_NO label.
        builder.json.addProperty("networkType", "unreachable");
        builder.putBoolean("reachable", false);

        this.invokeCallbackById("onNetworkChanged", builder.toString());
    }

    public final WebSocketConnection getConnection(String url) {
        // Locks on the map itself, the same monitor removeCallback holds when it removes a
        // connection.
        synchronized (CONNECTIONS) {
            return CONNECTIONS.get(url);
        }
    }

    /**
     * Factory
     * BridgeDescriptor
     */
    public static class Factory implements BridgeDescriptor {

        /**
         * Get Name
         */
        @Override
        public String getName() {
            return "lgEMNet";
        }

        /**
         * Methods
         */
        @Override
        public Object[] getMethods() {
            // Lists each of the nine JavascriptInterface entry points of this class by its exact
            // method name.
            return new Object[]{
                    "request",
                    "upload",
                    "wsOpen",
                    "wsReadyState",
                    "wsSend",
                    "wsBufferedAmount",
                    "wsClose",
                    "onNetworkChanged",
                    "getNetworkInfo"
            };
        }

        /**
         * create Bridge
         */
        @Override
        public BridgeHandler createBridge(JsBridge host) {
            // A new bridge per host; the static CONNECTIONS map is what lets these instances share
            // sockets.
            return new NetworkBridge(host);
        }
    }

    static {
        HTTP_METHODS.add("get");
        HTTP_METHODS.add("post");
        HTTP_METHODS.add("put");
        HTTP_METHODS.add("delete");
    }

    /**
     * JsCallbacks Class
     */
    public static class JsCallbacks {

        /**
         * Each field holds the name of a page callback, taken from the options onOpen, onMessage,
         * onRetry, onError and onClose; dispatch passes that name to the host.
         */
        public String openCallback;
        public String messageCallback;
        public String retryCallback;
        public String errorCallback;
        public String closeCallback;
        /**
         * Held weakly, so a connection shared across pages does not keep a departed page's bridge
         * alive. Once the host is collected, dispatch drops events without error.
         */
        public WeakReference<JsBridge> hostRef;

        public JsCallbacks(Map<String, Object> config, JsBridge host) {
            // Callbacks
            this.openCallback = Coerce.toStr(config.get("onOpen"));
            this.messageCallback = Coerce.toStr(config.get("onMessage"));
            this.retryCallback = Coerce.toStr(config.get("onRetry"));
            this.errorCallback = Coerce.toStr(config.get("onError"));
            this.closeCallback = Coerce.toStr(config.get("onClose"));
            // Host
            this.hostRef = new WeakReference<>(host);
        }

        /**
         * dispatch
         */
        public void dispatch(String name, String data) {
            JsBridge host = this.hostRef.get();

            if (host != null) {
                host.runCallback(name, data);
            }
        }
    }

    /**
     * WebSocketConnection Class
     */
    public static class WebSocketConnection {

        // Connection-State
        private static final int CONNECTION_CONNECTING = 0;
        /**
         * Order matters: removeCallback and shouldReconnect compare against CONNECTION_CLOSING,
         * treating CONNECTING and OPEN as live and CLOSING and CLOSED as finished.
         */
        private static final int CONNECTION_OPEN = 1;
        private static final int CONNECTION_CLOSING = 2;
        private static final int CONNECTION_CLOSED = 3;

        // Config
        public final String url;
        public final int readTimeout;
        public final int writeTimeout;
        public final int connectTimeout;
        public final int pingInterval;
        public final Map<String, Object> headers;
        // Reconnect
        public final boolean autoReconnect;
        public final int maxReconnects;
        public final int reconnectInterval;
        public final WebSocketListener listener;
        public Runnable reconnectTask;
        /**
         * closed and socket are volatile because OkHttp's listener callbacks, the background
         * reconnect task and page calls read and write them from different threads.
         */
        public volatile boolean closed;
        public int statusCode;
        public int state = CONNECTION_CONNECTING;
        /**
         * Counts reconnects scheduled since the last successful open.
         */
        public int reconnectAttempts;
        public volatile WebSocket socket;
        public Map<String, String> responseHeaders;
        // Callbacks
        public final ArrayList<JsCallbacks> callbacks;

        public WebSocketConnection(Map<String, Object> config) {
            this.url = Coerce.toStr(config.get("url"));
            // Unlike the settings below, these two take no default value.
            this.readTimeout = Coerce.toNumber(config.get("readTimeout")).intValue();
            this.writeTimeout = Coerce.toNumber(config.get("writeTimeout")).intValue();
            // Defaults are a 10 s connect timeout, a ping every 60 s, 3 reconnects, 5 s between
            // reconnects, and auto-reconnect on.
            this.connectTimeout = Coerce.toNumberOr(config.get("connectTimeout"), 10).intValue();
            this.pingInterval = Coerce.toNumberOr(config.get("pingInterval"), 60).intValue();
            this.headers = Coerce.toMap(config.get("header"));
            this.autoReconnect = Coerce.toBooleanOr(config.get("autoReconnect"), true);
            this.maxReconnects = Coerce.toNumberOr(config.get("reconnectCount"), 3).intValue();
            this.reconnectInterval = Coerce.toNumberOr(config.get("reconnectInterval"), 5).intValue();
            this.reconnectAttempts = 0;

            // Listener
            this.listener = new WebSocketListener() {
                /**
                 * Open
                 */
                @Override
                public void onOpen(WebSocket websocket, Response response) {
                    // A successful open, including one reached by a reconnect, starts the
                    // reconnect budget over.
                    reconnectAttempts = 0;
                    state = CONNECTION_OPEN;
                    statusCode = response.code();
                    // convert
                    responseHeaders = new HashMap<>();
                    // Copies each header pair; if a header name repeats, only its last value stays
                    // in the map.
                    for (int i = 0; i < response.headers().size(); i++) {
                        responseHeaders.put(response.headers().name(i), response.headers().value(i));
                    }

                    // Data
                    JsonBuilder builder = JsonBuilder.create();
                    builder.putNumber("statusCode", statusCode);
                    builder.putBoolean("firstConnected", true);
                    builder.putMap("header", responseHeaders);

                    // getCallbacks returns a copy, so pages can leave during this loop without
                    // disturbing it.
                    for (JsCallbacks jsCallbacks : getCallbacks()) {
                        jsCallbacks.dispatch(jsCallbacks.openCallback, builder.toString());
                        // only the first callback sees firstConnected = true
                        builder.putBoolean("firstConnected", false);
                    }
                }

                /**
                 * Message
                 */
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    JsonBuilder builder = JsonBuilder.create();
                    builder.json.addProperty("data", text);

                    for (JsCallbacks jsCallbacks : getCallbacks()) {
                        jsCallbacks.dispatch(jsCallbacks.messageCallback, builder.toString());
                    }
                }

                /**
                 * Closing: the server started the close
                 */
                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    // Set to CLOSED before shouldReconnect is asked, since it refuses while state
                    // is below CONNECTION_CLOSING.
                    state = CONNECTION_CLOSED;
                    // answer the server's close, so the old socket finishes and fails no later ping
                    webSocket.close(1000, "");
                    // waitingRetry tells the pages whether a reconnect is expected.
                    boolean waitingRetry = shouldReconnect();
                    // Data
                    JsonBuilder builder = JsonBuilder.create();
                    builder.putNumber("code", code);
                    builder.json.addProperty("reason", reason);
                    builder.putBoolean("waitingRetry", waitingRetry);

                    for (JsCallbacks jsCallbacks : getCallbacks()) {
                        jsCallbacks.dispatch(jsCallbacks.closeCallback, builder.toString());
                    }

                    // Checked again after the close callbacks, so if removeCallback set closed in
                    // the meantime, no reconnect is scheduled.
                    if (waitingRetry && shouldReconnect()) {
                        retry();
                    }
                }

                /**
                 * Failure
                 */
                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    // a failed connect or a broken connection leaves the socket closed
                    boolean wasOpen = state == CONNECTION_OPEN;
                    // wasOpen is read first because this line overwrites state.
                    state = CONNECTION_CLOSED;
                    // convert
                    responseHeaders = new HashMap<>();
                    // no response when the connection itself failed
                    if (response != null) {
                        // Without a response, statusCode keeps its earlier value, such as the code
                        // from the last open, or 0 if there was none.
                        statusCode = response.code();
                        for (int i = 0; i < response.headers().size(); i++) {
                            responseHeaders.put(response.headers().name(i), response.headers().value(i));
                        }
                    }

                    // Data
                    JsonBuilder builder = JsonBuilder.create();
                    builder.putNumber("statusCode", statusCode);
                    builder.putMap("header", responseHeaders);

                    for (JsCallbacks jsCallbacks : getCallbacks()) {
                        jsCallbacks.dispatch(jsCallbacks.errorCallback, builder.toString());
                    }

                    // A lost connection or a failed reconnect attempt retries as a close does; a
                    // first connect that fails waits for the next wsOpen.
                    if ((wasOpen || reconnectAttempts > 0) && shouldReconnect()) {
                        // Example with reconnectCount 3: a lost link retries with attempts at 1,
                        // and each failed attempt retries again at 2 and then 3. The next failure
                        // finds 3 < 3 false and stops.
                        retry();
                    }
                }
            };

            this.callbacks = new ArrayList<>();
        }

        /**
         * connect Method
         */
        public final void connect() {
            // A new OkHttpClient is built on every connect, including each reconnect, from the
            // stored settings in seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(this.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(this.writeTimeout, TimeUnit.SECONDS)
                    .connectTimeout(this.connectTimeout, TimeUnit.SECONDS)
                    .pingInterval(this.pingInterval, TimeUnit.SECONDS)
                    .build();
            // Request
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.get();
            requestBuilder.url(this.url);
            // headers
            for (HashMap.Entry<String, Object> entry : this.headers.entrySet()) {
                // Header values are converted to strings; addHeader appends to existing headers
                // rather than replacing them.
                requestBuilder.addHeader(entry.getKey(), Coerce.toStr(entry.getValue()));
            }

            // State is set here too, so a connect not preceded by retry still starts in
            // CONNECTING.
            state = CONNECTION_CONNECTING;
            // Request
            Request request = requestBuilder.build();
            // Socket; okhttp rejects a caller-supplied Sec-WebSocket-Extensions header through the
            // listener's failure path, because the handshake sets that header itself.
            WebSocket webSocket = client.newWebSocket(request, this.listener);
            // Stored so removeCallback can close the live socket.
            this.socket = webSocket;
            // The pending task has now run, so removeCallback has nothing left to cancel.
            this.reconnectTask = null;
            // A reconnect that ran while the last page left is closed here, if removeCallback
            // missed its socket.
            if (this.closed) {
                webSocket.close(1000, "");
            }
        }

        /**
         * Remove Callback
         */
        public void removeCallback(JsCallbacks callbacks) {
            // The emptiness check and setting closed both happen under the callbacks lock, so two
            // pages leaving at once cannot both miss the last-callback case.
            synchronized (this.callbacks) {
                this.callbacks.remove(callbacks);

                // last callback gone: drop the connection
                if (this.callbacks.isEmpty()) {
                    synchronized (CONNECTIONS) {
                        // Removed from the shared map first, so a later lookup by this URL does
                        // not find a connection that is about to close.
                        CONNECTIONS.remove(this.url);
                    }

                    this.closed = true;
                }
            }

            // Read after releasing the lock; closed is only ever set to true, so a connection that
            // reaches this point stays closed.
            if (this.closed) {
                // Send close action
                if (this.socket != null && this.state < CONNECTION_CLOSING) {
                    // Only a CONNECTING or OPEN socket is closed; a socket already closing or
                    // closed is left alone.
                    this.socket.close(1000, "");
                }

                // cancel a pending reconnect
                if (this.reconnectTask != null) {
                    // Removing the posted task stops a reconnect that has not started yet; one
                    // already running is closed by connect's own closed check.
                    ThreadUtil.backgroundHandler.removeCallbacks(this.reconnectTask);
                    this.reconnectTask = null;
                }
            }
        }

        /**
         * get Callbacks
         */
        public ArrayList<JsCallbacks> getCallbacks() {
            synchronized (this.callbacks) {
                // A snapshot taken under the lock, so callers can iterate without holding it while
                // removeCallback changes the list.
                return new ArrayList<>(this.callbacks);
            }
        }

        /**
         * Whether a reconnect attempt is allowed
         */
        /**
         * Counts the attempt, tells the pages, and reconnects after reconnectInterval seconds.
         */
        public final void retry() {
            // Counted before scheduling, so shouldReconnect sees this attempt when the next
            // failure arrives.
            reconnectAttempts += 1;
            // Back to CONNECTING, so shouldReconnect refuses further retries until this attempt
            // closes or fails.
            state = CONNECTION_CONNECTING;
            for (JsCallbacks jsCallbacks : getCallbacks()) {
                jsCallbacks.dispatch(jsCallbacks.retryCallback, "{}");
            }

            reconnectTask = () -> connect();
            // Converts seconds to milliseconds, so the default 5 becomes a 5000 ms delay on the
            // background handler.
            ThreadUtil.backgroundHandler.postDelayed(reconnectTask, reconnectInterval * 1000L);
        }

        public final boolean shouldReconnect() {
            // Refuses while connecting or open, after the last page has left, or when
            // autoReconnect is off.
            if (this.state < CONNECTION_CLOSING || this.closed || !this.autoReconnect) {
                return false;
            }

            // maxReconnects == 0 means unlimited
            return this.maxReconnects == 0 || this.reconnectAttempts < this.maxReconnects;
        }
    }
}
