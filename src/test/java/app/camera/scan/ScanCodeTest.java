/*
 * Tests the QR scan page from start to finish under Robolectric. Before each test a back camera
 * and the camera permission are faked. The page is then opened through the lgEMAbility bridge, its
 * surface callbacks are fired by hand, and NV21 frames are pushed through the shadow camera's
 * preview callback. The decoded text must reach the success callback as its result, and the camera
 * must then be released. Other cases check that the camera and wake lock follow the surface as it
 * goes and comes back, that the viewfinder keeps its layout id, and that the back button answers
 * the fail callback.
 */
package app.camera.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.jsbridge.AbilityBridge;
import app.jsbridge.BridgePage;
import app.scan.view.ViewfinderView;

import com.bradebex.loganem.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** lgEMAbility.scanCode: the scan page decodes a QR code from the camera's preview frames. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

    /**
     * Runs before each test so that the page's camera code finds exactly one camera and may use
     * it.
     */
    @Before
    public void backCameraAndItsPermission() {
        // Registers camera id 0 as back-facing with a sensor orientation of 90, the value the
        // first test later expects as the preview's display orientation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Grants CAMERA on the shadow application, so permission checks made by the page succeed.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Searches depth-first through each fragment and its child fragment manager, because the scan
     * page may be nested, and returns the first ScanPage found or null if none is found.
     */
    private static ScanPage find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ScanPage) return (ScanPage) fragment;
            ScanPage inner = find(fragment.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** Opens the scan page through the bridge, lets its surface appear and waits for the camera to open. */
    private static ScanPage openScanPage(BridgePage page) throws InterruptedException {
        AbilityBridge ability = page.bridge("lgEMAbility");
        // a page opened within 500 ms (real time) of the last one is refused
        Thread.sleep(600);
        // The success callback id is "ok" and the fail callback id is "no"; the tests read answers
        // under these ids.
        ability.scanCode("{\"success\":\"ok\",\"fail\":\"no\"}");
        // Runs the queued main-looper work so that the transaction adding the scan page has run
        // before the fragment search.
        BridgePage.idle();
        ScanPage scanPage = find(page.activity.getSupportFragmentManager());
        assertNotNull("the scan page is open", scanPage);
        // Robolectric creates no real surface, so surfaceCreated is called directly on every
        // registered callback to start the camera path.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(scanPage.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // Advances fake time by two seconds so that delayed main-looper tasks queued within that
        // window also run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return scanPage;
    }

    /** An NV21 preview frame with a QR code of the text in its middle. */
    private static byte[] frameWithQrCode(Point size, String text) throws Exception {
        // Encodes the text as a 200 by 200 bitmap, so each frame side must be at least 200 pixels.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds a full-size Y plane followed by interleaved VU at quarter resolution, so the
        // buffer has width*height*3/2 bytes; for example, 640x480 gives 460800.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        // Sets every byte to 128, which leaves the chroma bytes neutral; the Y plane is
        // overwritten below.
        Arrays.fill(frame, (byte) 128);
        // Centres the code in the frame; for 640x480 this gives left=220 and top=140.
        int left = (size.x - 200) / 2, top = (size.y - 200) / 2;
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                // Only the luminance plane is written: 0 where the code has a set module and 255
                // everywhere else, so decoding depends on Y alone.
                boolean dark = x >= left && x < left + 200 && y >= top && y < top + 200 && code.get(x - left, y - top);
                frame[y * size.x + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scanCodeDecodesAQrCodeFromThePreviewAndAnswersItsText() throws Exception {
        BridgePage page = BridgePage.start();
        ScanPage scanPage = openScanPage(page);
        CameraController controller = scanPage.cameraController;
        assertTrue(controller.cameraOpened);
        Camera camera = controller.camera.cameraHolder.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        // Preview buffers must match the resolution chosen by the config manager, so both frames
        // are sized from it.
        Point size = controller.camera.configManager.cameraResolution;
        // a frame without a code fails on the decode thread, and the decoder asks for the next one
        shadowOf(camera).invokePreviewCallback(new byte[size.x * size.y * 3 / 2]);
        // Waits in real time so the decode thread can finish with the empty frame; idle then runs
        // anything it handed back to the main thread before the coded frame is sent.
        Thread.sleep(300);
        BridgePage.idle();
        shadowOf(camera).invokePreviewCallback(frameWithQrCode(size, "https://example.org/scan?id=42"));

        // The result comes from the decode thread, so awaitAnswer polls every 20 ms, up to 250
        // times.
        assertEquals("https://example.org/scan?id=42",
                page.awaitAnswer("ok").getAsJsonObject().get("result").getAsString());
        // Answering closes the page; idling lets that close run before the release is checked.
        BridgePage.idle();
        assertTrue("the camera is released when the page closes", shadowOf(camera).isReleased());
    }

    @Test
    public void aSurfaceLostWithinThePageAnimationLeavesTheCameraClosedUntilItComesBack() throws Exception {
        ScanPage scanPage = openScanPage(BridgePage.start());
        CameraController controller = scanPage.cameraController;
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(scanPage.surfaceView).getFakeSurfaceHolder();
        scanPage.surfaceDestroyed(holder);
        scanPage.surfaceCreated(holder);
        scanPage.surfaceDestroyed(holder);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(controller.cameraOpened);
        assertFalse(controller.screenWakeLock.wakeLock.isHeld());
        scanPage.surfaceCreated(holder);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(controller.cameraOpened);
    }

    @Test
    public void theViewfinderKeepsTheAttributesOfItsLayout() {
        // The attribute set carries an id, and the test checks that the view's constructor passes
        // it on.
        ViewfinderView view = new ViewfinderView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/decode").build());
        assertEquals(R.id.decode, view.getId());
    }

    @Test
    public void theCloseButtonAnswersTheFailCallback() throws Exception {
        BridgePage page = BridgePage.start();
        ScanPage scanPage = openScanPage(page);
        scanPage.navigationBar.getBackButton().performClick();
        BridgePage.idle();
        // The fail callback "no" gets a fixed text as its result; the back button causes no camera
        // result.
        assertEquals("取消扫码", page.answer("no").getAsJsonObject().get("result").getAsString());
    }
}
