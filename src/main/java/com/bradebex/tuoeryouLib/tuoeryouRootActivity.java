/*
 * Root activity for this library. It supplies app.launch.PageFactory as loader and sends mini-app
 * launches to tuoeryouMiniAppActivity. Its loadRootPage picks the root the same way as
 * LGEMRootActivity but never builds a tab bar. The page opened is the URL extra, or index.html,
 * and it cannot go back.
 */
package com.bradebex.tuoeryouLib;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.main.PageFactory;
import app.page.bridge.PageTreeLayout;
import app.common.AppStorage;
import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.hybrid.KeyValueStore;
import app.util.UrlUtils;

import com.bradebex.eduer.EduerRootActivity;

import java.util.HashMap;

public class tuoeryouRootActivity extends EduerRootActivity {
    @Override
    public Intent createMiniAppIntent(String appName) {
        Intent intent = new Intent(this, tuoeryouMiniAppActivity.class);
        intent.putExtra("miniApp", appName);
        return intent;
    }

    @Override
    public PageFactory createPageLoader() {
        // Each call returns a new loader, one per tree built by loadRootPage or openMiniApp.
        return new app.launch.PageFactory();
    }

    @Override
    public void loadRootPage() {
        Application application = this.getApplication();
        Boolean isDebugState = AppStorage.isReady.booleanValue() && AppStorage.cacheRoot.toLowerCase().endsWith("dev") &&
                application.getClass().getSimpleName().toLowerCase().endsWith("dev");

        final HashMap<String, Object> pageTreeSettings = new HashMap<>();

        // use update
        String pageTreeRoot;
        // Only the root path is read here; tab-bar settings and AppStorage.tabBarConfig play no
        // part.
        String rootPath = KeyValueStore.get("UPDATE_SETTINGS", AppStorage.dirNameFor("UPDATE_TYPE_ROOT"));
        if (!Coerce.isEmpty(rootPath)) {
            // Same root order as the base class, but no tab bar.
            if (isDebugState && rootPath.startsWith("http://") && UrlUtils.isValid(rootPath))
                pageTreeRoot = rootPath;
            else if (FileUtils.isDirectory(rootPath))
                pageTreeRoot = "data://" + rootPath;
            else
                pageTreeRoot = "res:///DefaultSite/root/";
        } else
            pageTreeRoot = "res:///DefaultSite/root/";

        pageTreeSettings.put("PARAMS_PAGETREE_ROOTPATH", pageTreeRoot);
        // Excluded
        AppStorage.addExcludedPath(pageTreeRoot);
        // ------------------ //

        String rootUrl = this.getIntent().getStringExtra("URL");
        if (rootUrl == null)
            rootUrl = "index.html";

        final HashMap<String, Object> params = new HashMap<>();
        params.put("URL", rootUrl);
        params.put("CAN_GO_BACK", "false");

        pageTree = new PageTreeLayout(this, createPageLoader(), pageTreeSettings, params);
        pageTree.attachToActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
