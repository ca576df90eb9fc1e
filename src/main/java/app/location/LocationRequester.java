/*
 * Runs on the main thread and starts the location permission request from the bridge's host
 * fragment. If there is no host, it reports error -1002 right away. Otherwise the helper later
 * calls LocationResultHandler with a Boolean grant flag, or calls LocationErrorHandler with a
 * Throwable.
 */
package app.location;

import android.Manifest;

import app.page.bridge.WebPageFragment;
import app.permission.PermissionHelper;
import app.util.collection.JsonBuilder;
import app.util.collection.function.ValueConsumer;

import java.util.Map;

final class LocationRequester implements Runnable {
    private final LocationBridge bridge;

    private final Map params;

    LocationRequester(LocationBridge bridge, Map params) {
        this.bridge = bridge;
        this.params = params;
    }

    @Override
    public void run() {
        final LocationBridge bridge = this.bridge;
        final Map params = this.params;

        final WebPageFragment host = bridge.getHost();

        // Without a host fragment there is nothing to request permission from, so the call fails
        // with kind DENY.
        if (host == null) {
            final JsonBuilder extra = JsonBuilder.create();
            extra.putNumber("code", LocationBridge.ERROR_HOST_IS_NULL);
            bridge.sendError(params, LocationBridge.DENY, extra.json);
            return;
        }

        // Coarse and fine location are requested together. The result handler receives a single
        // grant flag for both.
        final String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        final ValueConsumer onGranted = new LocationResultHandler(bridge, params);
        final ValueConsumer onError = new LocationErrorHandler(bridge, params);

        PermissionHelper.requestFromFragment(host, perms, onGranted, onError);
    }
}
