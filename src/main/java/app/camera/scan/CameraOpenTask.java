package app.camera.scan;

import app.camera.scan.manager.CameraManager;
import app.hybrid.Logger;

public final class CameraOpenTask implements Runnable {

    public final CameraController owner;

    /**
     * 打开相机设备
     */
    @Override
    public final void run() {
        CameraController controller = this.owner;

        // Holding the lock and checking cameraOpened makes repeated delayed posts open the camera
        // only once; refreshCamera's close path uses the same lock. A page paused, hidden or
        // without its surface since the post is not opened; the next refresh posts again.
        synchronized (controller.lock) {
            if (!controller.cameraOpened && controller.resumed && controller.surfaceReady && controller.shown) {
                Logger.verbose(CameraController.TAG, "openCamera");
                // The decoder is cleared so initCamera builds a fresh ScanDecoder for the new
                // CameraManager.
                controller.decoder = null;
                // 打开休眠锁
                controller.screenWakeLock.open();
                // 打开电量检测监听
                controller.powerReceiver.start();
                // 打开相机
                controller.camera = new CameraManager(controller);
                controller.preview.setCameraManager(controller.camera);
                controller.sensorListener.start(controller.camera);
                controller.initCamera(controller.surfaceHolder);
                // This is set even when initCamera failed and showed an error, so the close path
                // still runs later.
                controller.cameraOpened = true;
            }
        }

    }

    public CameraOpenTask(CameraController owner) {
        this.owner = owner;
    }
}
