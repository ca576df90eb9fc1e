/*
 * Drives the scan page's camera. Page lifecycle and surface callbacks set the resumed, shown and
 * surfaceReady flags and then call refreshCamera. When all three flags hold, refreshCamera posts a
 * delayed CameraOpenTask, which builds a CameraManager, starts the helpers and calls initCamera to
 * open the driver and create the ScanDecoder. When any flag is false, refreshCamera tears all of
 * that down under lock, but only if cameraOpened is set. Scan outcomes reach the page through
 * reportResult, and setPreviewSize fits the surface to the chosen preview size.
 */
package app.camera.scan;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import app.camera.scan.manager.CameraManager;
import app.camera.scan.manager.camera.CameraHolder;
import app.camera.scan.sensor.OrientationListener;
import app.camera.scan.sensor.PowerStatusReceiver;
import app.camera.scan.sensor.ScreenWakeLock;
import app.scan.view.ViewfinderView;
import app.hybrid.Logger;
import app.hybrid.ThreadUtil;
import app.page.bridge.ContainerPage;
import app.util.UrlUtils;

import com.bradebex.loganem.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CameraController extends ContextWrapper {

    public static final String TAG = CameraController.class.getSimpleName();

    /**
     * 摄像头管理
     */
    public CameraManager camera;

    /**
     * 扫码解码
     */
    public ScanDecoder decoder;

    /**
     * 预览View
     */
    public ViewfinderView preview;

    /**
     * These are weak references, so the controller does not keep the activity or page alive. Every
     * use must allow get() to return null, as reportResult and animatePreview do through their
     * instanceof checks.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<ContainerPage> pageRef;

    public PowerStatusReceiver powerReceiver;      //电池电量监控
    public ScreenWakeLock screenWakeLock;          //关闭屏幕休眠
    public OrientationListener sensorListener;     //方向传感器

    /***********************************************************************************
     * Preview Setting
     ***********************************************************************************/
    public SurfaceView surfaceView;

    /**
     * An open is posted only while all three flags are true. Setting any one of them false and
     * calling refreshCamera takes the close path.
     */
    public boolean resumed;
    public boolean shown;
    public boolean surfaceReady;
    /**
     * refreshCamera and CameraOpenTask read and write this flag while holding lock, so an open and
     * a close cannot interleave.
     */
    public boolean cameraOpened;
    public Object lock = new Object();

    public SurfaceHolder surfaceHolder;

    public CameraController(Activity activity, ContainerPage page) {
        // The activity's base context becomes this wrapper's context. getResources uses it, and
        // the power receiver, wake lock and orientation listener are built on it.
        super(activity.getBaseContext());
        this.surfaceReady = false;
        // Starting at 0x0 means the first setPreviewSize call with any nonzero size resizes the
        // surface.
        this.previewWidth = this.previewHeight = 0;
        this.pageRef = new WeakReference<>(page);
        this.activityRef = new WeakReference<>(activity);
        // 电池电量监控
        this.powerReceiver = new PowerStatusReceiver(this);
        // 关闭屏幕休眠
        this.screenWakeLock = new ScreenWakeLock(this);
        //方向传感器
        this.sensorListener = new OrientationListener(this);
    }

    //返回result时，需要刷新前一界面
    public void reportResult(boolean success, String result, String message) {
        // Only a ScanPage receives the result; a cleared or other page drops it silently. The code
        // is 0 on success and -1 on failure, and the delegate from the page entry's params is
        // passed back unchanged.
        ContainerPage page = pageRef.get();
        if (page instanceof ScanPage) {
            Map<String, Object> pageParams = page.pageEntry.getParams();
            ScanPage scanPage = (ScanPage) page;
            scanPage.notifyBecomeFront(UrlUtils.mapOf(new Object[]{
                    "BECOME_FRONT_PARAMS_RESULT_CODE", (success ? 0 : -1),
                    "BECOME_FRONT_PARAMS_RESULT", result,
                    "BECOME_FRONT_PARAMS_RESULT_MESSAGE", message,
                    "BECOME_FRONT_PARAMS_LAST_PAGE_TYPE", "scanCode",
                    "BECOME_FRONT_PARAMS_DELEGATE", pageParams.get("BECOME_FRONT_PARAMS_DELEGATE")
            }));
        }
    }

    /**
     * 开启相机
     */
    public void initCamera(SurfaceHolder surfaceHolder) {
        // This check sits outside the try below, so a null holder throws to the caller instead of
        // showing the error dialog.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        CameraManager cameraManager = this.camera;
        boolean isOpen;
        // cameraHolder is read under the manager's monitor, the same monitor the close path holds
        // when it clears the holder.
        synchronized (cameraManager) {
            isOpen = cameraManager.cameraHolder != null;
        }
        if (isOpen) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            this.camera.openDriver(surfaceHolder);
            // An existing decoder is kept; a new one is made only when the field is null.
            if (this.decoder == null) {
                this.decoder = new ScanDecoder(this, null, null, null, this.camera);
            }
        } catch (Exception exception) {
            // On failure cameraHolder stays null, a short message and a dialog are shown, and any
            // choice in the dialog reports failure through CameraOpenErrorCallback.
            Log.w(TAG, exception);
            UrlUtils.showMessage(3, "打开相机失败");
            UrlUtils.showDialog("错误", "打开相机失败！", null, new CameraOpenErrorCallback(this));
        }
    }


    /**
     * 摄像头状态控制
     * 打开摄像头 & 关闭摄像头
     */
    public final void refreshCamera() {
        // The open waits as long as the page animation duration read from resources, so it starts
        // after the page transition.
        long animationTimeMillis = this.getResources().getInteger(R.integer.Page_Animations_Duration);

        // 进入页面或界面重新显示
        if (resumed && surfaceReady && shown) {
            // The open is delayed by the page animation time and runs on the main thread, so a
            // close that happens in between can run first; CameraOpenTask rechecks the flags and
            // cameraOpened.
            ThreadUtil.mainHandler.postDelayed(new CameraOpenTask(this), animationTimeMillis);
            return;
        }

        // This close path runs whenever a flag is false. Without an open camera it does nothing,
        // so back-to-back calls such as the two in onPause are harmless.
        synchronized (lock) {
            if (cameraOpened) {
                Logger.verbose(TAG, "closeCamera");

                // The decoder is stopped and dropped before the camera is released below.
                if (decoder != null) {
                    decoder.quit();
                    decoder = null;
                }

                ContainerPage page = pageRef.get();
                //关闭预览层
                this.animatePreview(false);
                // 关闭电量检测监听
                PowerStatusReceiver receiver = this.powerReceiver;
                // The unregister runs only when registered is set, because
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered.
                synchronized (receiver) {
                    receiver.cancel();
                    if (receiver.registered) {
                        receiver.context.unregisterReceiver(receiver.batteryReceiver);
                        receiver.registered = false;
                    } else {
                        Log.w(PowerStatusReceiver.TAG, "PowerStatusReceiver was never registered?");
                    }
                }
                // 关闭方向传感器监听
                OrientationListener listener = this.sensorListener;
                // A non-null sensor means the listener was registered. Nulling both fields makes a
                // second close skip this block.
                if (listener.sensor != null) {
                    ((SensorManager) listener.context.getSystemService("sensor")).unregisterListener(listener);
                    listener.cameraManager = null;
                    listener.sensor = null;
                }
                // 关闭休眠锁
                screenWakeLock.close();
                //关闭相机
                CameraManager cameraManager = this.camera;
                // The hardware camera is released and the holder and framing rects are cleared
                // under the manager's monitor, matching initCamera's check.
                synchronized (cameraManager) {
                    CameraHolder holder = cameraManager.cameraHolder;
                    if (holder != null) {
                        holder.camera.release();
                        cameraManager.cameraHolder = null;
                        cameraManager.framingRect = null;
                        cameraManager.framingRectInPreview = null;
                    }
                }
                // With the manager dropped, the next open builds a new CameraManager. Until then
                // camera is null, and readers must allow for that.
                this.camera = null;
                cameraOpened = false;
            }
        }
    }

    /**
     * With hide true, the black cover fades from opaque to clear and reveals the preview; with
     * false it fades back in. setFillAfter keeps the final alpha after the 200 ms run.
     */
    public void animatePreview(boolean hide) {
        ContainerPage page = pageRef.get();
        if (page instanceof ScanPage) {
            ScanPage scanPage = (ScanPage) page;
            AlphaAnimation animation = hide ? new AlphaAnimation(1, 0) : new AlphaAnimation(0, 1);
            animation.setDuration(200);
            animation.setFillAfter(true);
            scanPage.coverView.startAnimation(animation);
        }
    }

    public int previewWidth, previewHeight;

    /**
     * The surface is resized only when the size changes. For example, going from 0x0 to 1280x720
     * sets width 1280 and height 720, centered, and a repeat of 1280x720 does nothing. The cast
     * needs FrameLayout params, which the surface has once it sits in a FrameLayout.
     */
    public void setPreviewSize(Point optimalSize) {
        if (previewWidth != optimalSize.x || previewHeight != optimalSize.y) {
            previewWidth = optimalSize.x;
            previewHeight = optimalSize.y;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            params.gravity = Gravity.CENTER;
            params.width = previewWidth;
            params.height = previewHeight;
            surfaceView.setLayoutParams(params);
        }
    }
}
