/*
 * Turns the permission outcome into the page's reply. A denial gives kind DENY_LOCATION with code
 * -1004, and a missing activity gives DENY with code -1001. Otherwise it asks every enabled
 * provider for its last known fix and keeps the most accurate one. If no provider has a fix, the
 * reply is NO_SIGNAL with code -1003. The success payload holds latitude, longitude, altitude,
 * speed and accuracy, and extraInfo is null.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.util.collection.JsonBuilder;
import app.util.collection.function.ValueConsumer;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

final class LocationResultHandler implements ValueConsumer {
    private final LocationBridge bridge;

    private final Map params;

    LocationResultHandler(LocationBridge bridge, Map params) {
        this.bridge = bridge;
        this.params = params;
    }

    @Override
    public void accept(Object rawGranted) {
        final LocationBridge bridge = this.bridge;
        final Map params = this.params;
        // The permission helper passes the grant flag as an Object, so it is unboxed here.
        final boolean granted = (Boolean) rawGranted;

        if (!granted) {
            final JsonBuilder extra = JsonBuilder.create();
            extra.putNumber("code", LocationBridge.ERROR_PERMISSION_DENIED);
            bridge.sendError(params, LocationBridge.DENY_LOCATION, extra.json);
            return;
        }

        final Activity activity = bridge.getActivity();

        // The same builder is used on both the missing-activity and the no-fix branch, and only
        // one of them runs.
        final JsonBuilder extra = JsonBuilder.create();

        if (activity == null) {
            extra.putNumber("code", LocationBridge.ERROR_ACTIVITY_IS_NULL);
            JsonObject ext = extra.json;
            if (ext == null) {
                final JsonBuilder fallback = JsonBuilder.create();
                fallback.putNumber("code", LocationBridge.ERROR_UNKNOWN);
                ext = fallback.json;
            }
            bridge.sendError(params, LocationBridge.DENY, ext);
            return;
        }

        // 获取位置服务
        final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        Location location = null;

        // 取精度最高的最后已知位置
        for (String it : locationManager.getProviders(true)) {
            final Location got = locationManager.getLastKnownLocation(it);

            if (got == null) continue;

            // A smaller accuracy value is a tighter radius in meters. For example, a gps fix at 20
            // and a network fix at 50 leave the gps fix.
            if (location == null || got.getAccuracy() < location.getAccuracy()) {
                location = got;
            }
        }

        if (location != null) {
            final JsonBuilder coord = JsonBuilder.create();
            coord.putNumber("latitude", location.getLatitude());
            coord.putNumber("longitude", location.getLongitude());
            coord.putNumber("altitude", location.getAltitude());
            coord.putNumber("speed", location.getSpeed());
            // Location has one accuracy value, so it fills both the vertical and the horizontal
            // field.
            coord.putNumber("verticalAccuracy", location.getAccuracy());
            coord.putNumber("horizontalAccuracy", location.getAccuracy());
            coord.json.add("extraInfo", JsonNull.INSTANCE);

            bridge.succeedWith(params, coord.toString());
            return;
        }

        extra.putNumber("code", LocationBridge.ERROR_NO_SIGNAL);
        JsonObject ext = extra.json;
        if (ext == null) {
            final JsonBuilder fallback = JsonBuilder.create();
            fallback.putNumber("code", LocationBridge.ERROR_UNKNOWN);
            ext = fallback.json;
        }
        bridge.sendError(params, LocationBridge.NO_SIGNAL, ext);
    }
}
