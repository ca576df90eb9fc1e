package app.main;

import android.app.Application;

import app.common.AppStorage;
import app.hybrid.SharedValues;
import app.jsbridge.BridgeRegistry;

import com.bradebex.eduer.R;

import java.util.Arrays;
import java.util.HashMap;

import org.xutils.x;

/**
 * 应用的Context
 */
public class EduerApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // process-wide state and the settings first: everything below reads them
        AppStorage.init(this);
        AppConfig.applySettings(AppStorage.settings);
        // the welcome pager's images (WelcomePage)
        SharedValues.values.put("welcomePageRes", Arrays.asList(R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3));

        // These two calls have no effect on state.
        new HashMap<>();
        getBaseContext();

        // 初始化XUtils
        x.Ext.init(this);
        // xUtils must be initialised here, before any component uses it.
        x.Ext.setDebug(AppStorage.isDebug);

        // 注册桥接
        BridgeRegistry.register(new EduerBridge.BridgeProvider());
    }
}
