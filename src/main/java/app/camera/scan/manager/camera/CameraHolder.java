package app.camera.scan.manager.camera;

import android.hardware.Camera;

/**
 * An opened camera with the orientation of its sensor.
 */
public final class CameraHolder {
    public final Camera camera;
    public final int orientation;

    public CameraHolder(Camera camera, int orientation) {
        this.camera = camera;
        this.orientation = orientation;
    }

    /**
     * Opens the first back-facing camera, or camera 0 when there is none; null when there is no camera.
     */
    public static CameraHolder open() {
        // A device without cameras yields null, which openDriver turns into an IOException.
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            return null;
        }
        // Stays 0 when no camera faces back.
        int cameraId = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int index = 0; index < numCameras; index++) {
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = index;
                break;
            }
        }
        // Info is re-read for the chosen id, since the loop may have left another index's info in
        // cameraInfo.
        Camera.getCameraInfo(cameraId, cameraInfo);
        Camera camera = Camera.open(cameraId);
        // orientation is the sensor's rotation in degrees, used to compute displayOrientation.
        return camera == null ? null : new CameraHolder(camera, cameraInfo.orientation);
    }
}
