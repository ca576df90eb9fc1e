/*
 * Entry activity that picks the first screen and holds entry into the app until an update check
 * finishes. onCreate starts checkUpdate, then hosts either the ad page (this version was launched
 * before) or the welcome pages (first launch of this version) through PageTreeLayout and
 * PageFactory. Those pages call startApp, which reads the update flags under stateLock: it defers
 * while the update runs, shows an error on failure, and otherwise launches once the privacy
 * agreement is stored. UpdateCheckListener writes the flags and calls startApp again when a launch
 * was deferred.
 */
package app.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.common.AppStorage;
import app.dialog.MessageDialog;
import app.dialog.PositiveClickListener;
import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.hybrid.KeyValueStore;
import app.page.bridge.PageTreeLayout;
import app.route.ActivityStack;
import app.util.UrlUtils;
import app.update.RootTabbarUpdater;
import app.update.UpdateManager;
import app.update.UpdateState;

import java.util.HashMap;

/**
 * 应用入口
 */
public class MainActivity extends FragmentActivity {
    //宿主调用
    public PageTreeLayout pageHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The count is taken before super.onCreate; a positive count means the app already has
        // live activities, so this extra entry instance closes at once.
        int aliveCount = ActivityStack.countAlive();

        // Passing null instead of savedInstanceState means no saved fragment state is restored
        // into this activity.
        super.onCreate(null);

        if (aliveCount > 0) {
            finish();
            return;
        }

        // The update starts before a page is chosen, so it runs while the ad or welcome page is on
        // screen.
        checkUpdate();

        // A stored version equal to the running one selects the ad page. Anything else, including
        // null on a first install, selects the welcome pages.
        String storedVersion = KeyValueStore.get("APP_DEFAULTS", AppConfig.appDefaultsKey);
        String appVersionNow = AppStorage.appVersion;

        // 如果当前版本已经进入过APP则进入广告页
        if (storedVersion != null && storedVersion.equals(appVersionNow)) {
            //广告的目录地址
            HashMap<String, Object> pageTreeParams = new HashMap<>();
            String path = null;
            String rootDir = KeyValueStore.get("UPDATE_SETTINGS", AppStorage.dirNameFor("UPDATE_TYPE_AD"));
            if (!Coerce.isEmpty(rootDir) && FileUtils.isDirectory(rootDir)){
                path = "data://" + rootDir;
                pageTreeParams.put("PARAMS_PAGETREE_ROOTPATH", path);
            }else{
                path = "res:///DefaultSite/ad/";
                pageTreeParams.put("PARAMS_PAGETREE_ROOTPATH", path);
            }
            AppStorage.addExcludedPath(path);
            pageTreeParams.put("PARAMS_PAGETREE_ALLOW_NOTEXIST_PAGE", true);
            HashMap<String, Object> pagePrarms = new HashMap<>();
            pagePrarms.put("URL", "ad_index.html");
            pagePrarms.put("PAGE_TYPE", "ad");
            pageHost = new PageTreeLayout(this, new PageFactory(), pageTreeParams, pagePrarms);
            pageHost.attachToActivity(this);
        } else {
            // The version is recorded before the welcome pages show, so the next launch goes to
            // the ad page even if the user never taps enter.
            KeyValueStore.put("APP_DEFAULTS", AppConfig.appDefaultsKey, appVersionNow);

            //初始化参数
            HashMap<String, Object> pageTreeParams = new HashMap<>();
            pageTreeParams.put("PARAMS_PAGETREE_ROOTPATH", "res:///DefaultSite/welcome/");
            pageTreeParams.put("PARAMS_PAGETREE_ALLOW_NOTEXIST_PAGE", true);

            //配置页面的Url地址等参数
            HashMap<String, Object> pagePrarms = new HashMap<>();
            pagePrarms.put("URL", "index.html");
            pagePrarms.put("CAN_GO_BACK", "false");
            pagePrarms.put("PAGE_TYPE", "welcome");

            AppStorage.addExcludedPath("res:///DefaultSite/welcome/");
            // 创建宿主，负责页面管理
            pageHost = new PageTreeLayout(this, new PageFactory(), pageTreeParams, pagePrarms);
            //给宿主设置Activity，包括设置Window，管理生命周期
            pageHost.attachToActivity(this);
        }
    }

    /**
     * 检测更新
     */
    public final void checkUpdate() {
        // state will restored before update thread work
        synchronized (stateLock) {
            // The flags are reset before the listener is registered. On the empty-URL path the
            // listener is called synchronously below, and a reset after it would overwrite its
            // result with a busy state.
            updateIdle = false;
            updateMessage = "";
            updateSucceeded = false;
        }

        final UpdateCheckListener cl = new UpdateCheckListener(this);
        final String tag = UpdateManager.TAG;
        final UpdateState state = UpdateManager.rootState;
        final String rootUrl = AppConfig.getUpdateUrl("UPDATE_TYPE_ROOT");
        final String tabUrl = AppConfig.getUpdateUrl("UPDATE_TYPE_TABBAR");

        synchronized (state) {
            // With neither a root nor a tabbar URL, status 3 goes straight to this listener, which
            // still counts it as success when state.enabled is set.
            if (Coerce.isEmpty(rootUrl) && Coerce.isEmpty(tabUrl)) {
                state.setStatus(3, "找不到更新服务");
                cl.onStateChanged(state.copy());
            } else {
                state.listeners.add(cl);
                // Status 1 is set just before a RootTabbarUpdater starts, so a call made while the
                // status is 1 only joins the run already in progress.
                if (state.status != 1) {
                    state.setStatus(1, null);
                    new RootTabbarUpdater().start();
                }
            }
        }
    }

    /**
     * All four flags are guarded by stateLock. The starting values (idle, succeeded) let startApp
     * pass before checkUpdate has run. launchPending records a startApp refused during an update,
     * which makes UpdateCheckListener call startApp again.
     */
    public boolean updateIdle = true;
    public boolean launchPending = false;
    public boolean updateSucceeded = true;
    public String updateMessage;
    public final Object stateLock = new Object();

    /**
     * 显示更新错误
     */
    public final void showUpdateError() {
        final String message = updateMessage;
        final RetryListener cl = new RetryListener(this);
        String yes = "重试";
        String no = "取消";
        if (Coerce.isEmpty(yes)) {
            yes = "确定";
        }
        if (Coerce.isEmpty(no)) {
            no = "取消";
        }

        MessageDialog.Builder builder = new MessageDialog.Builder(ActivityStack.getTopActivity(), cl);
        builder.setTitle("更新失败");
        builder.setMessage(message);
        builder.setNegativeButton(yes);

        // 取消按钮
        MessageDialog dialog = builder.dialog;
        // The builder's own positive button is replaced with a flat, full-width "取消" button whose
        // click goes to PositiveClickListener with the dialog.
        Button oldButton = dialog.positiveButton;
        if (oldButton != null) {
            dialog.buttonLayout.removeView(oldButton);
            dialog.positiveButton = null;
        }
        if (no.length() > 0) {
            dialog.positiveButton = new Button(dialog.getContext());
            dialog.positiveButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
            dialog.positiveButton.setText(no);
            dialog.positiveButton.setTextSize(18.0F);
            dialog.positiveButton.setLetterSpacing(0.08F);
            dialog.positiveButton.setGravity(Gravity.CENTER);
            dialog.positiveButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            dialog.positiveButton.setBackgroundColor(0);
            dialog.positiveButton.setTextColor(Coerce.parseColor("#A7AAA9"));
            dialog.positiveButton.setOnClickListener(new PositiveClickListener(dialog));
        }
        builder.dialog.show();
    }

    /**
     * 开始应用
     */
    public void startApp() {
        synchronized (stateLock) {
            // While the update runs, the request is remembered and the user is told; startApp runs
            // again when the result arrives.
            if (!updateIdle) {
                launchPending = true;
                UrlUtils.showMessage(0, "正在更新中");
                return;
            }

            // A finished but failed update blocks entry until a retry succeeds.
            if (!updateSucceeded) {
                showUpdateError();
                return;
            }
        }

        final String agreement = KeyValueStore.get("USER_DEFAULTS", "agreement");
        // The agreement is stored by PrivacyAgreeListener; without it the privacy choice is shown,
        // and the launch waits for the answer.
        if ("agree".equals(agreement)) {
            runOnUiThread(new LaunchMainRunnable(this));
        } else {
            final PrivacyAgreeListener listener = new PrivacyAgreeListener(this);
            UrlUtils.showChoice("用户注册及使用APP隐私协议", AppConfig.privacyText, "同意", "不同意", listener);
        }
    }

    /**
     * 监听按键回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != pageHost) {
                //回退
                pageHost.navigateBack(null, false);
            }
            // Back is always consumed, even when there is no page host, so the default handling
            // that would finish this activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static final String TAG = MainActivity.class.getSimpleName();
}
