/*
 * Drives a whole-screen screenshot request through the JavaScript bridge under Robolectric and
 * checks each hand-off in turn: the bridge call to the consent activity, the consent result to the
 * service start, and the service to the page's fail callback. One bridge page from
 * BridgePage.start is used for the whole test. BridgePage.idle runs after the bridge call and
 * again after the service starts, before the started intent and the answer are read. The steps
 * must stay in this order, because each one reads the intent or state the step before it produced.
 */
package com.bradebex.loganem.ability.app_screen_shot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import app.hybrid.UtilBridge;
import app.jsbridge.BridgePage;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * lgUtil.screenShot of the whole screen: AppScreenShotActivity asks for screen capture and starts
 * AppScreenShotServer with the answer. Robolectric has no MediaProjection, so the run ends where a
 * refused consent ends: the fail callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenScreenShotTest {

    @Test
    public void aRefusedScreenCaptureAnswersTheFailCallback() {
        BridgePage page = BridgePage.start();
        UtilBridge util = page.bridge("lgUtil");
        // The JSON names the callbacks: success goes to "ok" and fail goes to "no", which is the
        // key page.answer reads at the end.
        util.screenShot("{\"type\":\"screen\",\"success\":\"ok\",\"fail\":\"no\"}");
        BridgePage.idle();
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(AppScreenShotActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<AppScreenShotActivity> consentPage = Robolectric.buildActivity(AppScreenShotActivity.class, started).setup();
        ShadowActivity.IntentForResult consent = shadowOf(consentPage.get()).getNextStartedActivityForResult();
        assertEquals(100, consent.requestCode);
        Intent captureIntent = ((MediaProjectionManager) RuntimeEnvironment.getApplication()
                .getSystemService(MediaProjectionManager.class)).createScreenCaptureIntent();
        // Comparing only the components checks that this is the system screen-capture request that
        // MediaProjectionManager builds, without depending on the intent's extras.
        assertEquals(captureIntent.getComponent(), consent.intent.getComponent());
        // the consent dialog covers the page; the user refuses and the page comes back
        consentPage.pause();
        shadowOf(consentPage.get()).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        consentPage.resume();
        // Runs the work posted to the main looper, advancing up to one second of simulated time,
        // so the activity can handle the result and finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(consentPage.get().isFinishing());

        Intent serviceIntent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppScreenShotServer.class.getName(), serviceIntent.getComponent().getClassName());
        // The default of 1 differs from RESULT_CANCELED (0) and from RESULT_OK (-1), so the check
        // fails if the extra is missing.
        assertEquals(Activity.RESULT_CANCELED, serviceIntent.getIntExtra(AppScreenShotServer.Key_resultCode, 1));
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Service server = Robolectric.buildService(AppScreenShotServer.class, serviceIntent).create().startCommand(0, 1).get();
        assertEquals(110, shadowOf(server).getLastForegroundNotificationId());
        BridgePage.idle();
        JsonObject answer = page.answer("no").getAsJsonObject();
        assertEquals(-4, answer.get("code").getAsInt());
        assertTrue("the server stops after answering", shadowOf(server).isStoppedBySelf());
    }
}
