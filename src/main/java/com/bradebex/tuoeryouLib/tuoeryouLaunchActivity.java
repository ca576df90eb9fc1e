/*
 * Splash screen. It closes at once if any activity is already alive. Otherwise it shows a
 * full-screen white layout with a cropped top image and a logo near the bottom, hides the system
 * bars and posts AgreementCheckTask after two seconds. checkPrivacyAgreement either goes straight
 * to proceedAfterSplash or posts PrivacyDialogTask. proceedAfterSplash then schedules
 * ReloadTask.instance on the main handler. Loading the class sets AppStorage.listener to
 * RouteHandler.instance.
 */
package com.bradebex.tuoeryouLib;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.route.ActivityStack;
import app.hybrid.KeyValueStore;
import app.hybrid.ScreenUtil;
import app.hybrid.ThreadUtil;
import app.common.ThemeColors;
import app.common.AppStorage;
import app.launch.AgreementCheckTask;
import app.launch.PrivacyDialogTask;
import app.launch.ReloadTask;
import app.launch.RouteHandler;

import java.util.ArrayList;

public class tuoeryouLaunchActivity extends tuoeryouRootActivity {
    /**
     * Set in onCreate; proceedAfterSplash measures its 200 ms minimum from it.
     */
    public long startTime = 0;
    public FrameLayout rootLayout;
    public static final int initialState;

    /**
     * ReloadTask runs no sooner than 200 ms after startTime. At 150 ms elapsed it waits 50 ms
     * more; at 2,100 ms it is posted with zero delay.
     */
    public final void proceedAfterSplash() {
        long currentTime = System.currentTimeMillis();
        long compensateTime = 0;
        long elapsedTime = currentTime - startTime;
        if (elapsedTime < 200) {
            compensateTime = 200 - elapsedTime;
        }

        ThreadUtil.mainHandler.postDelayed(ReloadTask.instance, compensateTime);
    }

    public void checkPrivacyAgreement() {
        String privacyAgree = KeyValueStore.get("USER_DEFAULTS", "privateAgreement");
        // Only the stored value agree skips the dialog; any other or missing value shows it.
        if ("agree".equals(privacyAgree)) {
            proceedAfterSplash();
        } else {
            PrivacyDialogTask privacyTask = new PrivacyDialogTask(this);
            ThreadUtil.mainHandler.post(privacyTask);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Counted before super.onCreate, so it covers activities alive before this one. A nonzero
        // count skips the splash entirely.
        int activityCount = ActivityStack.countAlive();

        super.onCreate(savedInstanceState);
        if (activityCount > 0) {
            finish();
            return;
        }

        // 保存开始时间
        startTime = System.currentTimeMillis();

        // 透明状态栏
        ThemeColors.setTransparentStatusBar(this);

        // 1. 创建主容器 FrameLayout
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ));
        rootLayout.setBackgroundColor(Color.WHITE);
        setContentView(rootLayout);

        // 2. 获取屏幕高度
        int screenHeight = ScreenUtil.getScreenSize().getHeight();

        // 3. 创建上层 ImageView (铺满屏幕)
        ImageView topImageView = new ImageView(this);
        topImageView.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            (FrameLayout.LayoutParams.MATCH_PARENT)
        ));
        topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootLayout.addView(topImageView);

        // 4. 创建下层 ImageView
        ImageView bottomImageView = new ImageView(this);

        // 5. 创建 LayoutParams 设置位置
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,  // 宽度：100%
            ScreenUtil.dpToPx(90)  // 高度：90dp
        );
        params.gravity = Gravity.BOTTOM;  // 底部对齐
        // The margin is 10 % of screen height, e.g. 200 px on a 2,000 px screen, which lifts the
        // 90 dp logo that far above the bottom edge.
        params.bottomMargin = (int)(screenHeight * 0.10);

        bottomImageView.setLayoutParams(params);
        bottomImageView.setImageResource(R.drawable.launch_logo);

        // 6. 设置 ScaleType
        bottomImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootLayout.addView(bottomImageView);

        // 隐藏导航栏和状态栏
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 2秒后
        AgreementCheckTask splashTimer = new AgreementCheckTask(this);
        // The delay counts from this post, not from startTime.
        ThreadUtil.mainHandler.postDelayed(splashTimer, 2 * 1000);
    }

    // 启动页不加载页面树
    @Override
    public void loadRootPage() {
    }

    private ArrayList<String> createLeaks = new ArrayList<>();

    //--------  初始化状态
    static
    {
        initialState = 0;
        // the splash's reload and JS appRestart reach RouteHandler, which opens tuoeryouRootActivity
        AppStorage.listener = RouteHandler.instance;
    }
}
