/*
 * Checks lgEMPermission.requestPermissions: the names in the JSON become Android permissions, the
 * system request is answered through the shadow activity, and the result returns to the page as
 * {allow}. The public answer helpers act as the user: they grant the chosen permissions in the
 * shadow application, mark the rest denied and deliver the result to the activity; the location
 * bridge's request is answered the same way. Permissions already held answer at once without a
 * system request, and an empty list fails.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import app.jsbridge.BridgePage;
import app.location.LocationBridge;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.Predicate;

/** lgEMPermission.requestPermissions: the system asks the user, and the answer goes back as {allow}. */
@RunWith(RobolectricTestRunner.class)
public class PermissionModuleTest {

    /**
     * Five names become six permissions, because "location" asks for both coarse and fine
     * location.
     */
    private static final String ALL = "{\"permissions\":[\"camera\",\"microphone\",\"location\",\"readExternalStorage\","
            + "\"writeExternalStorage\"],\"success\":\"ok\",\"fail\":\"no\"}";

    /** Answers the system's permission request as the user would, granting or denying every permission. */
    public static void answer(BridgePage page, boolean grant) {
        answer(page, permission -> grant);
    }

    /** Answers the system's permission request, granting the permissions that grant accepts and denying the rest. */
    public static void answer(BridgePage page, Predicate<String> grant) {
        // Idles first so a request posted to the main looper has been made before it is read.
        BridgePage.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        // The array starts at zero, which is PERMISSION_GRANTED, so only denied entries are set;
        // granted ones are also granted in the shadow application so later permission checks see
        // them.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (grant.test(request.requestedPermissions[i])) {
                shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        // the system's dispatch of the answer ends the request before the activity hears it
        ReflectionHelpers.setField(page.activity, "mHasCurrentPermissionsRequest", false);
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        BridgePage.idle();
    }

    @Test
    public void requestPermissionsAnswersAllowPerTheUsersAnswer() {
        BridgePage page = BridgePage.start();
        PermissionModule module = page.bridge("lgEMPermission");

        module.requestPermissions(ALL);
        BridgePage.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // Denying all gives allow false and clears PermissionHelper.requesting, so a second
        // request can start.
        answer(page, false);
        assertFalse(page.answer("ok").getAsJsonObject().get("allow").getAsBoolean());
        assertFalse(PermissionHelper.requesting);

        module.requestPermissions(ALL.replace("ok", "ok2"));
        answer(page, true);
        assertTrue(page.answer("ok2").getAsJsonObject().get("allow").getAsBoolean());
    }

    @Test
    public void eachPermissionsOwnResultDecidesTheAnswerWhateverOrderTheHostReportsThem() {
        BridgePage page = BridgePage.start();
        PermissionModule module = page.bridge("lgEMPermission");
        // Granting coarse but not fine location still gives allow false: every permission's own
        // result counts, not the first one reported.
        module.requestPermissions("{\"permissions\":[\"location\"],\"success\":\"ok\"}");
        answer(page, Manifest.permission.ACCESS_COARSE_LOCATION::equals);
        assertFalse(page.answer("ok").getAsJsonObject().get("allow").getAsBoolean());

        LocationBridge location = page.bridge("lgEMLocation");
        // getLocation asks for location the same way; denying it fails with extraInfo code -1004.
        location.getLocation("{\"success\":\"l\",\"fail\":\"no\"}");
        answer(page, false);
        assertEquals(-1004, page.answer("no").getAsJsonObject().getAsJsonObject("extraInfo").get("code").getAsInt());
    }

    @Test
    public void grantedPermissionsAnswerAtOnceAndAnEmptyListFails() {
        BridgePage page = BridgePage.start();
        PermissionModule module = page.bridge("lgEMPermission");
        // Camera is granted beforehand, so the request answers allow true at once and no system
        // request is made; the unknown name does not stop it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module.requestPermissions("{\"permissions\":[\"camera\",\"unknown\"],\"success\":\"ok1\"}");
        assertTrue(page.answer("ok1").getAsJsonObject().get("allow").getAsBoolean());
        assertNull(shadowOf(page.activity).getLastRequestedPermission());

        // An empty permission list fails with code -4.
        module.requestPermissions("{\"permissions\":[],\"fail\":\"no1\"}");
        JsonObject error = page.answer("no1").getAsJsonObject();
        assertEquals(-4, error.get("code").getAsInt());
    }
}
