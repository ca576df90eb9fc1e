/*
 * Hosts a hybrid page tree inside an activity and chooses where its pages load from. Each loader
 * reads stored update settings from KeyValueStore and picks a remote debug URL, a downloaded
 * directory or bundled resources. It registers that root with AppStorage.addExcludedPath, builds a
 * PageTreeLayout, stores it in pageTree and attaches it. onCreate builds the tree first and may
 * then switch to the crash screen. Activity results and the back key go to pageTree before default
 * handling.
 */
package com.bradebex.loganem.core.page;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.main.PageFactory;
import app.page.bridge.PageTreeLayout;
import app.route.ActivityStack;
import app.common.AppStorage;
import app.crash.CrashHandler;
import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.hybrid.KeyValueStore;
import app.hybrid.Logger;
import app.page.tabbar.TabBarConfig;
import app.util.UrlUtils;

import com.bradebex.loganem.R;
import com.bradebex.loganem.base.CrashDebugActivity;

import java.util.HashMap;

public class LGEMRootActivity extends FragmentActivity {
    public static final String TAG = LGEMRootActivity.class.getSimpleName();

    /**
     * Static so any LGEMRootActivity subclass can call it from its loadRootPage, as both mini-app
     * activities do. The tree goes onto the given activity. An empty miniApp extra finishes that
     * activity without building a tree.
     */
    static public void openMiniApp(LGEMRootActivity activity) {
        Intent intent = activity.getIntent();
        final String miniApp = Coerce.toStr(intent.getStringExtra("miniApp"));
        if (miniApp.length() == 0) {
            activity.finish();
            return;
        }

        // 使用调试版本?
        Application application = activity.getApplication();
        // All three must hold: storage is ready, the cache root ends in dev and the Application
        // class name ends in dev, each compared in lower case. For example, a class named
        // SampleDev with a cache root ending in /Dev qualifies.
        Boolean isDebugState = AppStorage.isReady.booleanValue() && AppStorage.cacheRoot.toLowerCase().endsWith("dev") &&
                application.getClass().getSimpleName().toLowerCase().endsWith("dev");

        final HashMap<String, Object> pageTreeSettings = new HashMap<>();

        // use update
        String pageTreeRoot = "res:///" + miniApp + "/";

        String appID = Coerce.toStr((String) AppStorage.miniApps.get(miniApp));
        if (appID.length() > 0) {
            // 如果有最新离线文件，就使用最新的文件
            String rootPath = KeyValueStore.get("UPDATE_SETTINGS", AppStorage.dirNameFor(appID));
            if (!Coerce.isEmpty(rootPath) && FileUtils.isDirectory(rootPath)) {
                pageTreeRoot = "data://" + rootPath;
            }
        } else {
            // 调试状态下使用远程地址
            String rootPath = KeyValueStore.get("UPDATE_SETTINGS", AppStorage.dirNameFor(miniApp));
            // An unregistered mini-app may load from a remote http address, but only in the debug
            // state and only if UrlUtils.isValid accepts the path.
            if (!Coerce.isEmpty(rootPath) && (isDebugState && rootPath.startsWith("http://") && UrlUtils.isValid(rootPath))) {
                pageTreeRoot = rootPath;
            }
        }

        pageTreeSettings.put("PARAMS_PAGETREE_ROOTPATH", pageTreeRoot);
        // Excluded
        AppStorage.addExcludedPath(pageTreeRoot);
        // ------------------ //

        String rootUrl = intent.getStringExtra("URL");
        if (rootUrl == null)
            rootUrl = "index.html";

        final HashMap<String, Object> params = new HashMap<>();
        params.put("URL", rootUrl);
        // Mini-app trees may go back from their first page, while root pages pass false.
        params.put("CAN_GO_BACK", "true");

        pageTreeSettings.put("PARAMS_PAGETREE_IS_MINI_APP", true);
        // Storing the tree on the passed activity lets that activity's onActivityResult and
        // onKeyDown forward to it.
        activity.pageTree = new PageTreeLayout(activity, activity.createPageLoader(), pageTreeSettings, params);
        activity.pageTree.attachToActivity(activity);
    }

    public void loadRootPage() {
        Application application = this.getApplication();
        Boolean isDebugState = AppStorage.isReady.booleanValue() && AppStorage.cacheRoot.toLowerCase().endsWith("dev") &&
                application.getClass().getSimpleName().toLowerCase().endsWith("dev");

        final HashMap<String, Object> pageTreeSettings = new HashMap<>();

        // use update
        final String pageTreeRoot;

        String rootPath = KeyValueStore.get("UPDATE_SETTINGS", AppStorage.dirNameFor("UPDATE_TYPE_ROOT"));
        if (!Coerce.isEmpty(rootPath)) {
            if (isDebugState && rootPath.startsWith("http://") && UrlUtils.isValid(rootPath))
                pageTreeRoot = rootPath;
            else if (FileUtils.isDirectory(rootPath))
                pageTreeRoot = "data://" + rootPath;
            else
                pageTreeRoot = "res:///DefaultSite/root/";
        } else {
            pageTreeRoot = "res:///DefaultSite/root/";
        }

        pageTreeSettings.put("PARAMS_PAGETREE_ROOTPATH", pageTreeRoot);
        // ------------------ //

        // tabbar
        String tabbarPath = KeyValueStore.get("UPDATE_SETTINGS", AppStorage.dirNameFor("UPDATE_TYPE_TABBAR"));
        if (!Coerce.isEmpty(tabbarPath)) {
            // The config is parsed only when a tab-bar path is stored. A parse failure is logged
            // and leaves AppStorage.tabBarConfig unchanged, so a config set earlier is still used
            // below.
            String tabbarJson = Coerce.toStr(KeyValueStore.get("UPDATE_SETTINGS", AppStorage.configNameFor("UPDATE_TYPE_TABBAR")));
            if (tabbarJson.length() > 0) {
                try {
                    AppStorage.tabBarConfig = new Gson().fromJson(tabbarJson, new TypeToken<TabBarConfig>(){}.getType());
                } catch (Exception e) {
                    Logger.logException(TAG, "", e);
                }
            }
        }
        // Unlike the root, the tab bar has no remote debug option: only an existing directory or
        // the bundled tab bar.
        String tabbarRoot = !Coerce.isEmpty(tabbarPath) && FileUtils.isDirectory(tabbarPath) ? "data://" + tabbarPath : "res:///tabbar/";
        TabBarConfig tabBarConfig = AppStorage.tabBarConfig;

        pageTreeSettings.put("PARAMS_PAGETREE_TABBAR_PATH", tabbarRoot);
        // Excluded
        AppStorage.addExcludedPath(tabbarRoot);
        AppStorage.addExcludedPath(pageTreeRoot);
        // ------------------ //

        // Custom extra settings
        String rootUrl = null;
        // A tab-bar config with items rebuilds the tree as a tab bar and ignores the URL
        // extra.
        if (tabBarConfig != null && tabBarConfig.items != null && !tabBarConfig.items.isEmpty())
            pageTree = new PageTreeLayout(this, createPageLoader(), tabBarConfig, pageTreeSettings);
        else {
            rootUrl = this.getIntent().getStringExtra("URL");
            final HashMap<String, Object> params = new HashMap<>();
            // Without a URL extra the root opens at index.html.
            if (rootUrl == null)
                rootUrl = "index.html";
            params.put("URL", rootUrl);
            params.put("CAN_GO_BACK", "false");
            pageTree = new PageTreeLayout(this, createPageLoader(), pageTreeSettings, params);
        }
        pageTree.attachToActivity(this);
        // ------------------ //
    }
    /**
     * Set by loadRootPage or openMiniApp. While it is null, onActivityResult and onKeyDown fall
     * back to default handling.
     */
    public PageTreeLayout pageTree;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tree sees each result first, and a true return ends handling. Results with
        // AppStorage.errorCode are then dropped, and only the rest reach the superclass.
        if (pageTree != null) {
            if (pageTree.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        if (requestCode == AppStorage.errorCode)
            return;

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loader handed to every PageTreeLayout built here. This base returns null, and subclasses
     * such as tuoeryouRootActivity supply one.
     */
    public PageFactory createPageLoader() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not passed up, so the superclass restores no saved fragment state
        // and loadRootPage rebuilds the tree.
        super.onCreate(null);
        loadRootPage();

        if (AppStorage.isReady && AppStorage.isEnabled) {
            String errorLog = CrashHandler.crashLog;
            // When storage is ready and enabled and a crash log exists, the app moves to
            // CrashDebugActivity after the tree is built. NEW_TASK with CLEAR_TASK starts it in a
            // cleared task.
            if (!Coerce.isEmpty(errorLog)) {
                Intent intent = new Intent(this, CrashDebugActivity.class);
                Boolean foreground = ActivityStack.foreground;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.animator.page_route_right_in, R.animator.page_route_left_out);
            }
        }
    }


    //--------  Activity route support

    public Intent createMiniAppIntent(String appName) {
        // openMiniApp reads the miniApp extra set here. Subclasses override this to target their
        // own mini-app activity.
        Intent intent = new Intent(this, LGEMMiniAppActivity.class);
        intent.putExtra("miniApp", appName);
        return intent;
    }

        // -------- //

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a tree present, back is always consumed and passed to the tree's navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK && pageTree != null) {
            pageTree.navigateBack(null, false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
