package app.route;

import app.common.AppStorage;
import app.jsbridge.BridgeHandler;

import java.util.Map;

/**
 * Stateless handler for appRestart, shared through the single static instance.
 */
public final class AppRestartHandler implements BridgeHandler.ApiHandler {
    public static final AppRestartHandler instance = new AppRestartHandler();

    @Override // app.jsbridge.BridgeHandler.ApiHandler
    public final void handle(Map<String, Object> map) {
        // Writes back the value already stored under "url", so the map is unchanged.
        if (map.containsKey("url")) {
            map.put("url", map.get("url"));
        }
        // The whole parameter map is passed on unchanged.
        AppStorage.dispatch(map);
    }
}
