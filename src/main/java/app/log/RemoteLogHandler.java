/*
 * Log sink that forwards error-level entries to the LogClient producer client as SLS Log records
 * tagged with the app's package and name; every other level is dropped.
 */
package app.log;

import app.hybrid.Logger;
import com.framework.log.LogClient;

import com.aliyun.sls.android.producer.Log;
import com.bradebex.tuoeryou.MyApplication;

public final class RemoteLogHandler implements Logger.LogSink {
    public static final RemoteLogHandler instance;

    public final void log(int level, String key, String value) {
        Log log;
        // reading the field makes sure MyApplication is initialized
        int status = MyApplication.STATUS_OK;
        // only level 6 (error) is reported
        if (level != 6) {
            return;
        }
        log = new Log();
        log.putContent("exception", key + ":" + value);
        log.putContent("client", "android");
        log.putContent("packageId", LogClient.instance.packageName);
        log.putContent("appName", LogClient.instance.appName);
        // Example: key "app_crash" with value "boom" gives exception "app_crash:boom" and type
        // nativeCrash; "webview_console" maps to jsException and any other key to nativeException.
        log.putContent("type", "webview_console".equals(key) ? "jsException" : "app_crash".equals(key) ? "nativeCrash" : "nativeException");
        LogClient.instance.producerClient.addLog(log, 1);
    }

    static {
        RemoteLogHandler handler = new RemoteLogHandler();
        instance = handler;
    }
}
