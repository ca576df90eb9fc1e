/*
 * Registers itself with the default orientation sensor at normal delay and remembers the camera
 * manager it was started with. Both callbacks are empty, so readings arrive but change nothing.
 */
package app.camera.scan.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.camera.scan.CameraController;
import app.camera.scan.manager.CameraManager;

/**
 * Listens to the orientation sensor while the camera is open. Unregistering is done by
 * CameraController.refreshCamera.
 */
public final class OrientationListener implements SensorEventListener {
    public final Context context;
    public CameraManager cameraManager;
    public Sensor sensor;

    public OrientationListener(CameraController controller) {
        this.context = controller;
    }

    public void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // On a device without an orientation sensor, start only stores the manager.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
