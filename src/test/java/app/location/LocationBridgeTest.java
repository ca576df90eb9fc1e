/*
 * Tests lgEMLocation.getLocation against Robolectric's location manager. The helper grants both
 * location permissions and returns the shadow. Each test enables providers and sets their last
 * known fixes, calls the bridge, and reads the success or fail answer from the page. Accuracy
 * decides between providers, no enabled provider gives a no-signal failure, and a refused
 * permission fails with its own code.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.jsbridge.BridgePage;
import app.permission.PermissionModuleTest;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** lgEMLocation.getLocation: the most accurate last known location of the enabled providers. */
@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest {

    /**
     * Every fix has the same longitude, so the latitude alone shows which provider's fix was
     * picked.
     */
    private static Location fix(String provider, double latitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(116.4);
        location.setAccuracy(accuracy);
        return location;
    }

    private static ShadowLocationManager locationManager() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void getLocationAnswersTheMostAccurateLastKnownLocation() {
        ShadowLocationManager locations = locationManager();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // GPS reports 12 m and network 40 m. The smaller accuracy radius wins, so the answer
        // carries latitude 39.9 and horizontalAccuracy 12.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 39.9, 12f));
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 30.1, 40f));
        BridgePage page = BridgePage.start();
        LocationBridge bridge = page.bridge("lgEMLocation");

        bridge.getLocation("{\"success\":\"ok\",\"fail\":\"no\"}");
        JsonObject answer = page.answer("ok").getAsJsonObject();
        assertEquals(39.9, answer.get("latitude").getAsDouble(), 1e-9);
        assertEquals(12f, answer.get("horizontalAccuracy").getAsFloat(), 1e-6);
    }

    @Test
    public void withoutAnEnabledProviderGetLocationFailsWithNoSignal() {
        ShadowLocationManager locations = locationManager();
        // All four providers are disabled, so no fallback provider can supply a fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER, LocationManager.FUSED_PROVIDER}) {
            locations.setProviderEnabled(provider, false);
        }
        BridgePage page = BridgePage.start();
        LocationBridge bridge = page.bridge("lgEMLocation");

        bridge.getLocation("{\"success\":\"ok\",\"fail\":\"no\"}");
        JsonObject answer = page.answer("no").getAsJsonObject();
        // The fail answer carries code 6 at the top level and -1003 inside extraInfo, and its
        // message starts with -1003.
        assertEquals(6, answer.get("code").getAsInt());
        assertEquals("-1003 无信号，请到信号良好的地方重试", answer.get("error").getAsString());
        assertEquals(-1003, answer.getAsJsonObject("extraInfo").get("code").getAsInt());
    }

    @Test
    public void aRefusedPermissionFailsWithTheCheckPermissionMessage() {
        // This test grants no permission, so getLocation has to ask; the refusal comes through
        // PermissionModuleTest.answer with false.
        BridgePage page = BridgePage.start();
        LocationBridge bridge = page.bridge("lgEMLocation");
        bridge.getLocation("{\"success\":\"ok\",\"fail\":\"no\"}");
        PermissionModuleTest.answer(page, false);
        JsonObject answer = page.answer("no").getAsJsonObject();
        // A refused permission gives code 2 and a message starting with -1004.
        assertEquals(2, answer.get("code").getAsInt());
        assertEquals("-1004 请检查定位权限是否打开", answer.get("error").getAsString());
    }
}
