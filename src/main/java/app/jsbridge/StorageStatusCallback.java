/*
 * Handles a storage permission result for CoreJsBridge. When permission is granted and external
 * storage is mounted, StatFs figures for it are sent as JSON to the success callback. Denial fails
 * with code -10, and unavailable storage fails with -1001.
 */
package app.jsbridge;

import android.os.Environment;
import android.os.StatFs;

import app.hybrid.StorageInfo;
import app.util.collection.function.ValueConsumer;

import java.util.Map;
import java.util.Objects;

public final class StorageStatusCallback implements ValueConsumer {
    public final CoreJsBridge handler;
    public final Map params;

    @Override
    public final void accept(Object obj) {
        BridgeHandler bridge = this.handler;
        Map map = this.params;
        Boolean granted = (Boolean) obj;
        Objects.requireNonNull(bridge);
        int code;
        String message;
        if (granted.booleanValue()) {
            StorageInfo storageInfo;
            // Any state other than "mounted", such as read-only, counts as unavailable.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                storageInfo = new StorageInfo(new StatFs(Environment.getExternalStorageDirectory().getPath()));
            } else {
                storageInfo = null;
            }
            if (storageInfo != null) {
                String json = storageInfo.toJson();
                JsBridge jsBridge = bridge.owner.get();
                // If the bridge has been collected, no callback runs at all; the method still
                // returns here instead of reporting a failure.
                if (jsBridge != null) {
                    jsBridge.invokeSuccess(map, json);
                }
                return;
            }
            code = -1001;
            message = "外部存储不可用！";
        } else {
            code = -10;
            message = "用户拒绝允许权限！";
        }
        bridge.failWithCode(map, message, code);
    }

    public StorageStatusCallback(CoreJsBridge handler, Map params) {
        this.handler = handler;
        this.params = params;
    }
}
