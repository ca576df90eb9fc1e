/*
 * Tests that vibrateShort and vibrateLong run for 30 and 100 ms on the shadow vibrator. It also
 * checks that the application's own bridges are registered on the WebView beside the built-in
 * ones, namely eduerBridge, lgLiveCenter and lgEMStorage. The init script built from
 * BridgeRegistry.bridges must define lg functions that turn their argument into a string and call
 * the named bridge method, and must set lg.systemInfo's system to android.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import app.bridge.storage.StorageModule;
import app.launch.LiveCenterModule;
import app.main.EduerBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

/** lgEMAbility's vibration, and the bridges the application registers beside the built-in ones. */
@RunWith(RobolectricTestRunner.class)
public class AbilityAndAppBridgesTest {

    @Test
    public void vibrateShortAndLongRunThe30And100MillisecondPatterns() {
        BridgePage page = BridgePage.start();
        AbilityBridge ability = page.bridge("lgEMAbility");
        ShadowVibrator vibrator = shadowOf((Vibrator) page.activity.getSystemService(Context.VIBRATOR_SERVICE));
        ability.vibrateShort("{}");
        assertTrue(vibrator.isVibrating());
        // The shadow keeps the length of the last vibration, so each call is checked right after
        // it is made.
        assertEquals(30, vibrator.getMilliseconds());
        ability.vibrateLong("{}");
        assertEquals(100, vibrator.getMilliseconds());
    }

    @Test
    public void applicationBridgesAreRegisteredOnThePageAndInTheScript() {
        BridgePage page = BridgePage.start();
        EduerBridge eduer = page.bridge("eduerBridge");
        // With an empty JSON argument, getDNAHost answers an empty string in this setup.
        assertEquals("", eduer.getDNAHost("{}"));
        assertTrue(page.bridge("lgLiveCenter") instanceof LiveCenterModule);
        assertTrue(page.bridge("lgEMStorage") instanceof StorageModule);
        // Builds the script from the whole registry, so both an application bridge and a built-in
        // one must appear in it.
        String script = BridgeRegistry.getInitScript(BridgeRegistry.bridges);
        assertTrue(script.contains("lg.getDNAHost=function(obj){var message = piObj2String(obj);return eduerBridge.getDNAHost(message);}"));
        assertTrue(script.contains("lg.compressPicture=function(obj){var message = piObj2String(obj);return lgUtil.compressPicture(message);}"));
        assertTrue(script.contains("lg.systemInfo['system']='android';"));
    }
}
