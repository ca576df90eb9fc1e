/*
 * Drives the lgEMCore bridge object the way a page's script would. Each test starts a BridgePage,
 * gets the bridge by its script name and calls its methods with JSON strings that name success,
 * fail or observer callbacks. It then reads what the page received under those names. The tests
 * cover the USER_DEFAULTS store and its persistence, broadcasts between two pages, storage
 * measurement with and without external-storage permission, console logging, and abort.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import app.common.AppStorage;
import app.hybrid.KeyValueStore;
import app.main.ShellTestSupport;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.security.Permission;

/** lgEMCore as a page's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class CoreJsBridgeTest {

    @Before
    public void freshProcess() {
        ShellTestSupport.freshProcess(); // an earlier test's USER_DEFAULTS store still points into its own data folder
    }

    @Test
    public void userDefaultsKeepStringsNumbersAndObjectsForANewStore() {
        BridgePage page = BridgePage.start();
        CoreJsBridge core = page.bridge("lgEMCore");
        // A successful set answers its success callback with an empty JSON object; only s1 and s3
        // are read, s2 is not checked.
        core.setUserDefaults("{\"key\":\"text\",\"value\":\"hello world\",\"success\":\"s1\"}");
        assertEquals("{}", page.answer("s1").toString());
        core.setUserDefaults("{\"key\":\"number\",\"value\":1.5,\"success\":\"s2\"}");
        core.setUserDefaults("{\"key\":\"object\",\"value\":{\"a\":1,\"list\":[\"x\",2]},\"success\":\"s3\"}");
        assertEquals("{}", page.answer("s3").toString());

        KeyValueStore.files.clear(); // the store is read again from its file, as in a new process
        core.getUserDefaults("{\"key\":\"text\",\"success\":\"g1\"}");
        assertEquals("\"hello world\"", page.answer("g1").getAsJsonObject().get("value").toString());
        core.getUserDefaults("{\"key\":\"number\",\"success\":\"g2\"}");
        // A number comes back as a JSON number, read here with getAsDouble, not as a string.
        assertEquals(1.5, page.answer("g2").getAsJsonObject().get("value").getAsDouble(), 0);
        core.getUserDefaults("{\"key\":\"object\",\"success\":\"g3\"}");
        assertEquals(JsonParser.parseString("{\"a\":1,\"list\":[\"x\",2]}"), page.answer("g3").getAsJsonObject().get("value"));
        // A key that was never set still goes to success, with a JSON null value, not to fail.
        core.getUserDefaults("{\"key\":\"never set\",\"success\":\"g4\"}");
        assertTrue(page.answer("g4").getAsJsonObject().get("value").isJsonNull());
    }

    @Test
    public void userDefaultsWithoutKeyAnswerFailWithCodeMinus3() {
        BridgePage page = BridgePage.start();
        CoreJsBridge core = page.bridge("lgEMCore");
        // A set with no key and a get with an empty key both go to fail with code -3, so the
        // success callback "s" is never used.
        core.setUserDefaults("{\"value\":1,\"success\":\"s\",\"fail\":\"f1\"}");
        assertEquals(-3, page.answer("f1").getAsJsonObject().get("code").getAsInt());
        core.getUserDefaults("{\"key\":\"\",\"success\":\"s\",\"fail\":\"f2\"}");
        assertEquals(-3, page.answer("f2").getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void observerOnOnePageHearsEveryBroadcastFromAnotherUntilItUnregisters() {
        BridgePage listener = BridgePage.start();
        BridgePage sender = BridgePage.start();
        CoreJsBridge listening = listener.bridge("lgEMCore");
        CoreJsBridge sending = sender.bridge("lgEMCore");
        // Only the listening page registers; the observer callback name is bound to the event name
        // on that page, and the sender needs no registration.
        listening.registerBroadcastObserver("{\"name\":\"scoreChanged\",\"observer\":\"obs\"}");

        // The listener gets an object holding the event name and the sent value, whatever the
        // value's JSON type, as the string broadcast below also shows.
        sending.broadcastNotification("{\"name\":\"scoreChanged\",\"value\":{\"score\":3}}");
        JsonObject heard = listener.answer("obs").getAsJsonObject();
        assertEquals("scoreChanged", heard.get("name").getAsString());
        assertEquals(3, heard.getAsJsonObject("value").get("score").getAsInt());
        // The same observer name is answered again by the next broadcast, which depends on the
        // callback not being deleted after the first one.
        assertFalse("the observer stays in lgCallbacks", listener.lastScript().contains("delete"));

        sending.broadcastNotification("{\"name\":\"scoreChanged\",\"value\":\"two words\"}");
        assertEquals("two words", listener.answer("obs").getAsJsonObject().get("value").getAsString());

        listening.unregisterBroadcastObserver("{\"name\":\"scoreChanged\",\"observer\":\"obs\"}");
        // After unregistering, a broadcast must run no script on the listener page, so its last
        // script stays the same string.
        String before = listener.lastScript();
        sending.broadcastNotification("{\"name\":\"scoreChanged\",\"value\":4}");
        assertEquals(before, listener.lastScript());
    }

    @Test
    public void broadcastCallsWithoutNameOrObserverAnswerFail() {
        BridgePage page = BridgePage.start();
        CoreJsBridge core = page.bridge("lgEMCore");
        // A missing name or a missing observer is reported as a message in the error field, not as
        // a code.
        core.broadcastNotification("{\"value\":1,\"fail\":\"f1\"}");
        assertEquals("name不能为空!", page.answer("f1").getAsJsonObject().get("error").getAsString());
        core.registerBroadcastObserver("{\"name\":\"n\",\"fail\":\"f2\"}");
        assertEquals("observer不能为空!", page.answer("f2").getAsJsonObject().get("error").getAsString());
    }

    @Test
    public void deviceStorageInfoMeasuresInternalStorageInMiB() {
        BridgePage page = BridgePage.start();
        // ShadowStatFs uses 4096-byte blocks, so 262144 blocks are 1 GiB, reported as 1024.0, and
        // 131072 available blocks are 512 MiB, reported as 512.0. The 200000 free blocks play no
        // part, so "available" counts available blocks rather than free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 200000, 131072);
        CoreJsBridge core = page.bridge("lgEMCore");
        core.deviceStorageInfo("{\"success\":\"ok\"}");
        JsonObject info = page.answer("ok").getAsJsonObject();
        assertEquals(1024.0, info.get("total").getAsDouble(), 0);
        assertEquals(512.0, info.get("available").getAsDouble(), 0);
    }

    @Test
    public void deviceStorageInfoMeasuresExternalStorageOnceReadingIsGranted() {
        BridgePage page = BridgePage.start();
        // Granting the permission up front lets the call measure without asking. The external
        // directory gets 1024 and 256 blocks: 4 MiB total and 1 MiB available.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 512, 256);
        CoreJsBridge core = page.bridge("lgEMCore");
        core.deviceStorageInfo("{\"isExternal\":true,\"success\":\"ok\",\"fail\":\"no\"}");
        JsonObject info = page.answer("ok").getAsJsonObject();
        assertEquals(4.0, info.get("total").getAsDouble(), 0);
        assertEquals(1.0, info.get("available").getAsDouble(), 0);

        // With the medium removed the call fails with code -1001, even though reading is still
        // granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        core.deviceStorageInfo("{\"isExternal\":true,\"success\":\"ok2\",\"fail\":\"no2\"}");
        assertEquals(-1001, page.answer("no2").getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void deviceStorageInfoAnswersMinus10WhenReadingIsDenied() {
        BridgePage page = BridgePage.start();
        CoreJsBridge core = page.bridge("lgEMCore");
        core.deviceStorageInfo("{\"isExternal\":true,\"success\":\"ok\",\"fail\":\"no\"}");
        // The permission request is posted rather than made at once, so the looper is idled before
        // the last requested permission is read.
        BridgePage.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Feeding a denial through the activity's result callback makes the bridge answer fail
        // with code -10.
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(-10, page.answer("no").getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void consoleLogAndConsoleErrGoToTheLog() {
        BridgePage page = BridgePage.start();
        CoreJsBridge core = page.bridge("lgEMCore");
        // consoleLog is checked only with debug on. The flag is set around those two calls and
        // restored in finally so later tests see the old value. consoleErr runs after the restore
        // and is still logged, as an ERROR entry.
        boolean debug = AppStorage.isDebug;
        AppStorage.isDebug = true;
        try {
            core.consoleLog("{\"msg\":\"loaded\"}");
            core.consoleLog("plain text");
        } finally {
            AppStorage.isDebug = debug;
        }
        core.consoleErr("boom");
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("webview_console");
        // consoleLog logs its argument as given, after a "consoleLog: " prefix, whether it is JSON
        // or plain text.
        assertEquals("consoleLog: {\"msg\":\"loaded\"}", logs.get(0).msg);
        assertEquals("consoleLog: plain text", logs.get(1).msg);
        assertEquals(Log.ERROR, logs.get(2).type);
        assertEquals("boom", logs.get(2).msg);
    }

    @Test
    public void abortFinishesTheActivitiesAndEndsTheProcess() {
        BridgePage page = BridgePage.start();
        CoreJsBridge core = page.bridge("lgEMCore");
        SecurityManager previous = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException
        // carrying the status. The test process therefore survives abort, and the status can be
        // checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            core.abort("{}");
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restored in finally so that a failure cannot leave exits blocked for the tests that
            // follow.
            System.setSecurityManager(previous);
        }
        assertEquals("exit 0", exit);
        // The activity is finishing and the process killed even though the exit threw, so abort
        // does both before calling System.exit with 0.
        assertTrue(page.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
