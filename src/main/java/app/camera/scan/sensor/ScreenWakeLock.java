/*
 * Holds a screen-bright wake lock, tagged with the controller's TAG, from open until close.
 */
package app.camera.scan.sensor;

import android.content.Context;
import android.os.PowerManager;

import app.camera.scan.CameraController;

/**
 * Keeps the screen on while the camera is open.
 */
public final class ScreenWakeLock {
    public final PowerManager.WakeLock wakeLock;

    public ScreenWakeLock(CameraController controller) {
        PowerManager powerManager = (PowerManager) controller.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CameraController.TAG);
        // Without reference counting, one release undoes any number of acquire calls.
        this.wakeLock.setReferenceCounted(false);
    }

    public void open() {
        wakeLock.acquire();
    }

    public void close() {
        // The lock is released only while it is held, so close also works when open was never
        // called.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
