/*
 * Handles the appRestart bridge call by passing the call's parameter map straight to
 * AppStorage.dispatch, after copying any lower-case url entry to URL.
 */
package app.route;

import app.common.AppStorage;
import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class AppRestartHandler implements BridgeHandler.ApiHandler {
    public static final AppRestartHandler instance = new AppRestartHandler();

    @Override // app.jsbridge.BridgeHandler.ApiHandler
    public final void handle(Map<String, Object> map) {
        // RouteHandler reads the restart address under "URL".
        if (map.containsKey("url")) {
            // The lower-case url key is left in place, so the map then carries both keys.
            map.put("URL", map.get("url"));
        }
        AppStorage.dispatch(map);
    }
}
