/*
 * Holds the app's process-wide static state. init must run first: it reads the application's
 * meta-data into settings and derives the flags, the framework version numbers and miniApps from
 * it. It also builds the hashed cache directory tree and publishes its paths under lock, and
 * registers the lifecycle, crash and connectivity hooks. dispatch sends one event map to the
 * single listener first and then to each entry in listeners, logging each failure separately.
 * Other fields are plain shared values that callers read and write directly, without
 * synchronization.
 */
package app.common;

import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.hybrid.Logger;
import app.hybrid.PathUtil;
import app.page.tabbar.TabBarConfig;
import app.bridge.network.NetworkReceiver;
import app.crash.CrashHandler;
import app.hybrid.AppGlobals;
import app.hybrid.ScreenUtil;
import app.route.ActivityTracker;
import app.util.collection.function.ValueConsumer;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide static state shared by the whole app. Fields start null or false; init, called
 * first by the Application, fills them.
 */
public class AppStorage {
    public static final String logTag = "a";
    public static Application application = null;
    public static String appLabel = null;

    public static String appVersion = null;
    public static String appChannel = null;
    public static String appName = null;
    public static URL serverUrl = null;
    public static String imageCacheDir = null;
    public static String tempDir = null;
    public static String buildType = null;
    public static String sessionId = null;
    public static String region = null;

    public static String cacheRoot = null;

    public static TabBarConfig tabBarConfig = null;
    public static final Integer oneInt = 1;
    public static final Integer defaultTimeout = oneInt;
    public static final Integer fourInt = 4;

    public static Boolean isDebug = false;
    public static Boolean isReady = false;
    public static Boolean isEnabled = false;

    public static Map<String, Object> miniApps = new HashMap<>();
    /**
     * Filled by init from meta-data, falling back to 1, 0 and 1 when the keys are absent.
     */
    public static int frameworkBigVersion;
    public static int frameworkLittleVersion;
    public static int frameworkBuildCode;

    /**
     * The settings that ship with the code: the application's <meta-data>, read once by init.
     */
    public static Bundle settings = new Bundle();

    /**
     * Fills the process-wide state; the Application calls it first in onCreate.
     */
    public static void init(Application app) {
        // The Application is handed to the helpers before anything else, so code reached later in
        // init can already use them.
        application = app;
        AppGlobals.context = app;
        ScreenUtil.appContext = app;
        // Any failure in this block is logged and init carries on, leaving appVersion, appLabel or
        // serverUrl null if the throw came before them.
        try {
            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // When the manifest declares no meta-data, settings stays the empty Bundle, so every
            // lookup below returns its default.
            if (metaData != null) settings = metaData;
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            appVersion = pi.versionName;
            appLabel = Coerce.toStr(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()));
            serverUrl = new URL("http://localhost:8080/");
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
        }
        app.registerActivityLifecycleCallbacks(new ActivityTracker());
        // The previous handler must be stored before the replacement is installed; swapping these
        // two lines would store the CrashHandler itself.
        CrashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        cacheRoot = settings.getString("app.cacheRoot", app.getPackageName());
        isDebug = settings.getBoolean("app.debug", false);
        isReady = settings.getBoolean("app.ready", false);
        isEnabled = settings.getBoolean("app.enabled", false);
        frameworkBigVersion = settings.getInt("app.frameworkBigVersion", 1);
        frameworkLittleVersion = settings.getInt("app.frameworkLittleVersion", 0);
        frameworkBuildCode = settings.getInt("app.frameworkBuildCode", 1);
        // "name=appId" pairs, separated by commas
        for (String pair : settings.getString("app.miniApps", "").split(",")) {
            String[] nameAndId = pair.split("=");
            if (nameAndId.length == 2) miniApps.put(nameAndId[0].trim(), nameAndId[1].trim());
        }

        String[] paths = initDirs(new File(app.getFilesDir(), PathUtil.hashHex(cacheRoot)));
        // Both arrays are set to the same instance under the write lock, so a change made through
        // one is seen through the other.
        lock.writeLock().lock();
        try {
            cachePaths = paths;
            cacheNames = paths;
        } finally {
            lock.writeLock().unlock();
        }
        // paths[3] is the hashed "downloadCache" directory, so temp files and image cache share
        // one folder.
        tempDir = paths[3];
        imageCacheDir = paths[3];

        // Registered on the Application, so the receiver stays registered for the life of the
        // process.
        app.registerReceiver(NetworkReceiver.Holder.INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static final Map<String, String>  cacheMap = new HashMap<String, String>();

    public static int successCode = 100;
    public static int errorCode = 101;

    /**
     * Filled only through addExcludedPath, which keeps entries non-empty and unique.
     */
    public static ArrayList<String> excludedPaths = new ArrayList<String>();

    public static ValueConsumer<Map<String, Object>> listener = null;
    public static List<ValueConsumer<Map<String, Object>>> listeners = new ArrayList<ValueConsumer<Map<String, Object>>>();

    /**
     * Coerce.toMap normalizes the input first. The single listener gets eventData itself, so any
     * change it makes shows up in the copies handed to the list afterwards. Changing listeners
     * during dispatch would make the for-each throw outside the per-item try.
     */
    public static void dispatch(Map<String, Object> data) {
        Map<String, Object> eventData = Coerce.toMap(data);

        if (listener != null) {
            try {
                listener.accept(eventData);
            } catch (Exception exception) {
                Logger.logException(logTag, "", exception);
            }
        }

        // 每个监听者拿到一份独立的副本
        for (ValueConsumer<Map<String, Object>> item : listeners) {
            try {
                item.accept(new HashMap<String, Object>(eventData));
            } catch (Exception exception) {
                Logger.logException(logTag, "", exception);
            }
        }
    }

    /**
     * Names of the per-type subfolders that initDirs creates under the download directory
     * (paths[5]).
     */
    public static final String pictureDir = PathUtil.hashHex("picture");
    public static final String videoDir = PathUtil.hashHex("video");
    public static final String audioDir = PathUtil.hashHex("audio");
    public static final String documentDir = PathUtil.hashHex("document");
    public static final String packageDir = PathUtil.hashHex("package");
    public static final String othersDir = PathUtil.hashHex("others");

    /**
     * Creates root/child if needed and returns its absolute path; initDirs relies on the return
     * value to fill its array.
     */
    public static String ensureChildDir(File root, String child) {
        File directory = new File(root, child);
        FileUtils.ensureDirectory(directory);
        return directory.getAbsolutePath();
    }

    /**
     * Six slots in initDirs order; init replaces them wholesale rather than writing into them.
     */
    public static String[] cachePaths = new String[6];
    public static String[] cacheNames = new String[6];
     /**
      * Returns the index layout 0 root, 1 config, 2 data, 3 downloadCache, 4 document, 5 download.
      * Each child's name is the hashHex of its label, and every directory is created on disk as a
      * side effect.
      */
     public static String[] initDirs(File dataDir) {
        FileUtils.ensureDirectory(dataDir);

        String[] paths = {
                dataDir.getAbsolutePath(),
                ensureChildDir(dataDir, PathUtil.hashHex("config")),
                ensureChildDir(dataDir, PathUtil.hashHex("data")),
                ensureChildDir(dataDir, PathUtil.hashHex("downloadCache")),
                ensureChildDir(dataDir, PathUtil.hashHex("document")),
                ensureChildDir(dataDir, PathUtil.hashHex("download"))
        };

        // 下载目录下按类型建立子目录
        File sub = new File(paths[5]);
        // Creates the six type folders inside download; documentDir has the same hashed name as
        // paths[4] but sits under a different parent.
        ensureChildDir(sub, pictureDir);
        ensureChildDir(sub, videoDir);
        ensureChildDir(sub, audioDir);
        ensureChildDir(sub, documentDir);
        ensureChildDir(sub, packageDir);
        ensureChildDir(sub, othersDir);

        return paths;
    }

    /**
     * Guards publication of cachePaths and cacheNames; readers should hold the read lock to see
     * both arrays set together.
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Example: "Photo" becomes "photoDir"; configNameFor turns the same key into "photoConfig".
     */
    public static String dirNameFor(String key) {
        return key.toLowerCase() + "Dir";
    }
    public static String configNameFor(String key) {
        return key.toLowerCase() + "Config";
    }

    /**
     * Null or empty paths are ignored, and duplicates are dropped by a linear contains scan.
     */
    public static void addExcludedPath(String path) {
        if (Coerce.isEmpty(path)) return;
        if (excludedPaths.contains(path)) {
            return;
        }
        excludedPaths.add(path);
    }

}
