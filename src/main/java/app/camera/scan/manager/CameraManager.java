package app.camera.scan.manager;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import app.camera.scan.manager.camera.CameraHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the camera, runs its preview and hands single preview frames to the decoder. It is also
 * the lock for its own fields; closing is done by CameraController.refreshCamera.
 */
public final class CameraManager {
    /**
     * The scan box side is clamped to 240..1200 px.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 1200;

    public final CameraConfiguration configManager;
    public CameraHolder cameraHolder;
    public Rect framingRect;
    public Rect framingRectInPreview;
    public boolean initialized;
    public boolean previewing;

    public CameraManager(Context context) {
        this.configManager = new CameraConfiguration(context);
    }

    /**
     * The camera is opened once and reused. Camera parameters are read only on the first call,
     * because initialized is never reset here.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        CameraHolder theCamera = cameraHolder;
        if (theCamera == null) {
            theCamera = CameraHolder.open();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            cameraHolder = theCamera;
        }
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(theCamera);
        }
        // Focus mode and preview size are reapplied on every call, not only the first.
        configManager.setDesiredCameraParameters(theCamera, false);
        theCamera.camera.setPreviewDisplay(holder);
    }

    /**
     * The previewing flag makes repeated start and stop calls no-ops.
     */
    public synchronized void startPreview() {
        CameraHolder theCamera = cameraHolder;
        if (theCamera != null && !previewing) {
            theCamera.camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        CameraHolder theCamera = cameraHolder;
        if (theCamera != null && previewing) {
            theCamera.camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Asks for one preview frame, sent to the handler as message (what, width, height, data).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        CameraHolder theCamera = cameraHolder;
        if (theCamera != null && previewing) {
            // A one-shot callback delivers at most one frame. The caller must request again for
            // the next one.
            theCamera.camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The resolution is read when the frame arrives, not when it was requested.
                    Point cameraResolution = configManager.cameraResolution;
                    if (handler != null && cameraResolution != null) {
                        handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * The scan box in screen coordinates: a centred square of 5/8 of the shorter screen side.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screenResolution = configManager.screenResolution;
            if (cameraHolder == null || screenResolution == null) {
                return null;
            }
            // Example: a 1080x1920 screen gives 1080*5/8 = 675. A 320x480 screen gives 200, which
            // is raised to 240.
            int size = Math.min(Math.max(Math.min(screenResolution.x, screenResolution.y) * 5 / 8, MIN_FRAME_SIZE), MAX_FRAME_SIZE);
            int leftOffset = (screenResolution.x - size) / 2;
            int topOffset = (screenResolution.y - size) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
        }
        return framingRect;
    }

    /**
     * The scan box in preview-frame coordinates; cached only once both resolutions are known.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect framingRect = getFramingRect();
            Point cameraResolution = configManager.cameraResolution;
            Point screenResolution = configManager.screenResolution;
            if (framingRect == null || cameraResolution == null || screenResolution == null) {
                return null;
            }
            Rect rect = new Rect(framingRect);
            // Example: left 200 on a 1080 wide screen with 1920 wide camera gives 200*1920/1080 = 355
            // by integer division.
            rect.left = rect.left * cameraResolution.x / screenResolution.x;
            rect.right = rect.right * cameraResolution.x / screenResolution.x;
            rect.top = rect.top * cameraResolution.y / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.y / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The luminance of the part of a preview frame inside the scan box; null before the box is known.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop rectangle is in cameraResolution coordinates, so width and height must be the
        // frame's size. PlanarYUVLuminanceSource throws when the crop exceeds them.
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        // The last argument false means the image is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
