/*
 * Hosts the code scanner in a popup page. It builds a black content area stacking a camera
 * SurfaceView, a ViewfinderView overlay and a black cover, and hands these to its
 * CameraController. Lifecycle and surface callbacks set one controller flag at a time and then
 * call refreshCamera, which opens or closes the camera. While resumed, the page keeps the screen
 * on and locks the window orientation. A null result given to notifyBecomeFront becomes a
 * cancellation result before it reaches the base page.
 */
package app.camera.scan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import app.scan.view.ViewfinderView;
import app.hybrid.IconFontRenderer;
import app.hybrid.ScreenUtil;
import app.page.bridge.ContainerPage;
import app.page.bridge.HeaderView;
import app.page.bridge.WebPage;
import app.util.UrlUtils;

import java.util.Map;

public class ScanPage extends ContainerPage implements SurfaceHolder.Callback {

    public SurfaceView surfaceView;
    public ViewfinderView previewView;
    public View coverView;

    public CameraController cameraController;

    /**
     * The controller is built from the page entry's activity, so pageEntry must already be set by
     * the super constructor.
     */
    public ScanPage(WebPage ownerPage) {
        super(ownerPage);

        this.backgroundColor = Color.BLACK;
        if (this.popupLayout != null) {
            this.popupLayout.setBackgroundColor(Color.BLACK);
        }

        this.cameraController = new CameraController(pageEntry.getActivity(), this);
    }

    @Override
    public boolean notifyBecomeFront(Map<String, Object> pageResult) {

        // A missing result is replaced by code -1 with no result, a cancel message and the
        // delegate from the entry params.
        if (null == pageResult) {
            Map<String, Object> pageParams = pageEntry.getParams();
            pageResult = UrlUtils.mapOf(new Object[]{
                    "BECOME_FRONT_PARAMS_RESULT_CODE", -1,
                    "BECOME_FRONT_PARAMS_RESULT", null,
                    "BECOME_FRONT_PARAMS_RESULT_MESSAGE", "取消扫码",
                    "BECOME_FRONT_PARAMS_LAST_PAGE_TYPE", "scanCode",
                    "BECOME_FRONT_PARAMS_DELEGATE", pageParams.get("BECOME_FRONT_PARAMS_DELEGATE")
            });
        }
        return super.notifyBecomeFront(pageResult);
    }

    @Override
    public void onPopupLayoutCreated(FrameLayout contentLayout) {
        HeaderView headerView = this.navigationBar;
        headerView.getTitleView().setText("扫码");
        headerView.getTitleView().setTextColor(Color.WHITE);
        headerView.getBackButton().setImageDrawable(IconFontRenderer.Holder.instance.renderGlyph("pi-close1",
                ScreenUtil.dpToPx(24), Color.WHITE));
        headerView.setBackgroundColor(Color.TRANSPARENT);

        // The header is transparent, so pinning the content's top to the popup's top lets the
        // camera area run under it. constrainedHeight keeps the content's height within its
        // constraints.
        if (this.popupLayout != null && this.navigationBar != null && this.contentLayout != null) {

            int popupLayoutId = this.popupLayout.getId();
            int navigationBarId = this.navigationBar.getId();
            int contentLayoutId = this.contentLayout.getId();

            ConstraintSet constraints = new ConstraintSet();
            constraints.clone(this.popupLayout);

            // 内容区顶部对齐弹出层顶部
            constraints.connect(contentLayoutId, 3, popupLayoutId, 3);
            constraints.constrainedHeight(contentLayoutId, true);


            constraints.applyTo(this.popupLayout);
        }

        //扫码显示Layout
        contentLayout.setBackgroundColor(Color.BLACK);
        //相机预览Surface
        this.surfaceView = new SurfaceView(getContext());
        // The surface is added first, so the viewfinder and cover added later draw above it. Its
        // callback drives surfaceReady.
        this.surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(this.surfaceView);
        this.surfaceView.getHolder().addCallback(this);
        //扫码覆盖Surface
        this.previewView = new ViewfinderView(getContext(), null);
        this.previewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(this.previewView);

        // These must be set before any CameraOpenTask runs. preview receives the CameraManager,
        // surfaceHolder goes to initCamera, and surfaceView is resized by setPreviewSize.
        this.cameraController.preview = this.previewView;
        this.cameraController.surfaceView = this.surfaceView;
        this.cameraController.surfaceHolder = this.surfaceView.getHolder();

        //黑色覆盖层
        this.coverView = new View(getContext());
        this.coverView.setBackgroundColor(Color.BLACK);
        contentLayout.addView(this.coverView);
    }

    @Override
    public void setFullScreen(Boolean isFullScreen) {
        super.setFullScreen(isFullScreen);

        // After super runs, the navigation bar is forced visible in every mode, keeping the close
        // button reachable.
        this.navigationBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Battery monitoring is cancelled here; the camera itself is closed by refreshCamera when
        // a flag drops.
        this.cameraController.powerReceiver.cancel();
    }

    @Override
    public void onPause() {
        // The first refresh closes an open camera and the second finds nothing open. A
        // CameraOpenTask still waiting sees resumed false and skips its open.
        this.cameraController.resumed = false;
        this.cameraController.refreshCamera();
        this.cameraController.shown = false;
        this.cameraController.refreshCamera();

        // 取消屏幕常亮
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // After a pause, shown is still false, so this refresh is a no-op close. The open is
        // posted by the refresh at the end, once shown is true and the surface is ready.
        this.cameraController.resumed = true;
        this.cameraController.refreshCamera();
        super.onResume();

        // 保持屏幕常亮
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            int orientation;

            // 设置窗口方向
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean autoOrientation = sharedPrefs.getBoolean("preferences_orientation", true);
            // The orientation the window has now is locked. For example, a landscape configuration
            // with rotation 270 gives reverse landscape, and a portrait configuration with
            // rotation 90 gives reverse portrait.
            if (autoOrientation) {
                int rotation = this.getActivity().getWindowManager().getDefaultDisplay().getRotation();
                int orientationNumber = this.getResources().getConfiguration().orientation;
                if (orientationNumber == Configuration.ORIENTATION_LANDSCAPE) {
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }
                } else {
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    }
                }
            } else {
                // With the preference off, the window follows the sensor between the two landscape
                // directions.
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
            activity.setRequestedOrientation(orientation);
        }
        this.cameraController.shown = true;
        this.cameraController.refreshCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can appear after onResume; in that case this refresh is the one that posts
        // the open.
        this.cameraController.surfaceReady = true;
        this.cameraController.refreshCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The close path runs synchronously here, so the camera is released before this callback
        // returns and the surface goes away.
        this.cameraController.surfaceReady = false;
        this.cameraController.refreshCamera();
    }

    /**
     * Size changes are ignored; the preview size is applied through setPreviewSize.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

}
