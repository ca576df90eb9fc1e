package app.main;

import android.app.Application;

import app.common.AppStorage;
import app.jsbridge.BridgeRegistry;

import java.util.HashMap;

import org.xutils.x;

/**
 * 应用的Context
 */
public class EduerApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // These two calls have no effect on state.
        new HashMap<>();
        getBaseContext();

        // 初始化XUtils
        x.Ext.init(this);
        // xUtils must be initialised here, before any component uses it.
        x.Ext.setDebug(AppStorage.debug);

        // 注册桥接
        BridgeRegistry.register(new EduerBridge.BridgeProvider());
    }
}
