/*
 * Runs an inactivity timer on the main looper that, after five minutes, calls
 * notifyBecomeFront(null) on the controller's page. start registers a battery broadcast receiver
 * and arms the timer. Each battery broadcast re-arms the timer when the device is unplugged and
 * cancels it when plugged in, and outside callers can re-arm it through onActivity. The methods
 * synchronize on this object, and registered records whether the receiver has been registered.
 */
package app.camera.scan.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import app.camera.scan.CameraController;
import app.page.bridge.ContainerPage;

/**
 * Closes the scan page after five minutes without a scan while the device runs on battery.
 * Unregistering is done by CameraController.refreshCamera.
 */
public final class PowerStatusReceiver {
    public static final String TAG = PowerStatusReceiver.class.getSimpleName();
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    public final CameraController controller;
    public final Context context;
    /**
     * Bound to the main looper, so the task runs on the UI thread whichever thread arms it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable inactivityTask;
    public final BroadcastReceiver batteryReceiver;
    public boolean registered;

    public PowerStatusReceiver(CameraController controller) {
        this.controller = controller;
        this.context = controller;
        this.inactivityTask = new Runnable() {
            @Override
            public void run() {
                // 长时间未扫码，关闭扫码页
                ContainerPage page = PowerStatusReceiver.this.controller.pageRef.get();
                // If pageRef yields no page when the timer fires, nothing happens.
                if (page != null) {
                    page.notifyBecomeFront(null);
                }
            }
        };
        this.batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // 0 indicates that we're on battery
                    boolean onBatteryNow = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                    if (onBatteryNow) {
                        onActivity();
                    } else {
                        // While the device is plugged in, the timer stays cancelled and the page
                        // is not closed.
                        cancel();
                    }
                }
            }
        };
    }

    public synchronized void start() {
        // The registered flag keeps a second call to start from registering the receiver again.
        if (!registered) {
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
        // The timer is armed before any battery broadcast arrives; if the device is plugged in,
        // that broadcast then cancels it.
        onActivity();
    }

    public synchronized void onActivity() {
        // Cancelling first leaves at most one pending task, so each call restarts the full five
        // minutes.
        cancel();
        handler.postDelayed(inactivityTask, INACTIVITY_DELAY_MS);
    }

    public synchronized void cancel() {
        handler.removeCallbacks(inactivityTask);
    }
}
