package com.bradebex.tuoeryou;

import android.os.Bundle;

import app.common.AppStorage;
import app.hybrid.Logger;
import app.launch.LiveApplication;
import app.log.RemoteLogHandler;

import com.framework.log.LogClient;
import com.framework.log.LogConfig;

/**
 * The manifest's Application: both shells' init (LiveApplication, EduerApp), then the remote
 * error log.
 */
public class MyApplication extends LiveApplication {
    public static final int STATUS_OK;

    static {
        STATUS_OK = 0;
    }

    @Override
    public void onCreate() {
        // Runs before settings is read below. A null AppStorage.settings would throw at the first
        // getString.
        super.onCreate();

        // 日志服务的参数来自随代码发布的设置
        Bundle settings = AppStorage.settings;
        LogConfig config = new LogConfig();
        // Bundle.getString with a default returns "" for a missing or null key, so these four
        // fields are never null.
        config.endpoint = settings.getString("log.endpoint", "");
        config.project = settings.getString("log.project", "");
        config.logstore = settings.getString("log.logstore", "");
        config.configUrl = settings.getString("log.configUrl", "");
        LogClient.instance = new LogClient(this, config);
        // The client must exist before the sink, or every Logger.error fails inside the sink.
        Logger.listener = RemoteLogHandler.instance;
    }
}
