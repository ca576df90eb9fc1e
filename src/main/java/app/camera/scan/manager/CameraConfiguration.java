/*
 * Works out how the camera preview maps onto the screen. initFromCameraParameters combines the
 * display rotation and the sensor orientation into displayOrientation, records the screen size,
 * and picks a preview size with findBestPreviewSize. When the context is a CameraController, it
 * also tells the controller the size for its preview view. setDesiredCameraParameters then writes
 * the preview size, a focus mode and the orientation to the camera. It reads cameraResolution and
 * displayOrientation, so initFromCameraParameters must run first.
 */
package app.camera.scan.manager;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import app.camera.scan.CameraController;
import app.camera.scan.manager.camera.CameraHolder;

import java.util.List;

/**
 * Chooses the preview size and the display orientation of the camera and sizes the preview
 * SurfaceView to match.
 */
public final class CameraConfiguration {
    /**
     * Supported sizes below 480 × 320 = 153600 pixels are skipped.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;
    /**
     * This is the largest allowed difference between long-over-short aspect ratios; for example,
     * 16:9 (1.778) and 4:3 (1.333) differ by 0.444, so they do not match.
     */
    private static final double MAX_ASPECT_DISTORTION = 0.15;

    public final Context context;
    public Point screenResolution;
    public Point cameraResolution;
    public int displayOrientation;

    public CameraConfiguration(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(CameraHolder holder) {
        Camera.Parameters parameters = holder.camera.getParameters();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayDegrees;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                displayDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayDegrees = 270;
                break;
            default:
                displayDegrees = 0;
                break;
        }
        // Example: a sensor orientation of 90 with the display at 90 gives (90 - 90 + 360) % 360 =
        // 0, while a display at 0 gives 90; adding 360 keeps the value non-negative before the
        // modulo.
        displayOrientation = (holder.orientation - displayDegrees + 360) % 360;
        Point theScreenResolution = new Point();
        display.getSize(theScreenResolution);
        screenResolution = theScreenResolution;
        // the camera sees the screen turned by the display orientation
        boolean turned = displayOrientation % 180 != 0;
        // Example: when turned, a 1080×1920 screen is compared as 1920×1080, including in the
        // exact-match test.
        Point screenForCamera = turned ? new Point(screenResolution.y, screenResolution.x) : screenResolution;
        cameraResolution = findBestPreviewSize(parameters, screenForCamera);
        // the SurfaceView keeps the aspect of the preview as shown on the screen, at the screen's width
        int shownWidth = turned ? cameraResolution.y : cameraResolution.x;
        int shownHeight = turned ? cameraResolution.x : cameraResolution.y;
        // Example: a 1080-wide screen with a turned 1920×1080 preview shows it as 1080×1920, so
        // the height is 1080 * 1920 / 1080 = 1920.
        if (context instanceof CameraController) {
            ((CameraController) context).setPreviewSize(new Point(screenResolution.x, screenResolution.x * shownHeight / shownWidth));
        }
    }

    public void setDesiredCameraParameters(CameraHolder holder, boolean safeMode) {
        Camera camera = holder.camera;
        Camera.Parameters parameters = camera.getParameters();
        // Safe mode leaves the focus mode as it is; openDriver passes false.
        if (!safeMode) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it as supported.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
        // This uses the cameraResolution chosen by initFromCameraParameters, which must already
        // have run.
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * The largest supported preview size whose aspect is close to the screen's; an exact match wins.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        Camera.Size defaultSize = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // aspects are compared as landscape ones (long side over short side)
        double screenAspect = (double) Math.max(screen.x, screen.y) / (double) Math.min(screen.x, screen.y);
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width * size.height < MIN_PREVIEW_PIXELS) {
                    continue;
                }
                // An exact match returns at once, even if a larger acceptable size comes later in
                // the list.
                if (size.width == screen.x && size.height == screen.y) {
                    return new Point(size.width, size.height);
                }
                double aspect = (double) Math.max(size.width, size.height) / (double) Math.min(size.width, size.height);
                if (Math.abs(aspect - screenAspect) > MAX_ASPECT_DISTORTION) {
                    continue;
                }
                // Among the sizes that pass both filters, the one with the most pixels wins; on a
                // tie the earlier size is kept.
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
            // When no size passes and the camera reports no current size, the first supported size
            // is used even though it failed the filters.
            if (best == null && defaultSize == null && !sizes.isEmpty()) {
                best = sizes.get(0);
            }
        }
        if (best == null) {
            // Otherwise the camera's current preview size is the fallback.
            best = defaultSize;
        }
        return new Point(best.width, best.height);
    }
}
