/*
 * Main-thread step of deviceStorageInfo for external storage. It needs the hosting fragment and
 * fails with code -7 if there is none. It then requests READ_EXTERNAL_STORAGE and routes the
 * outcome to StorageStatusCallback or PermissionErrorCallback.
 */
package app.jsbridge;

import app.page.bridge.WebPageFragment;
import app.permission.PermissionHelper;

import java.util.Map;

public final class ReadStoragePermissionTask implements Runnable {
    public final CoreJsBridge owner;
    public final Map params;

    public ReadStoragePermissionTask(CoreJsBridge owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void run() {
        WebPageFragment host = owner.getHost();
        // When rejectIfNullWithCode returns true, the task ends without requesting any permission.
        if (!owner.rejectIfNullWithCode(params, host, "环境错误1002", -7)) {
            String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
            PermissionHelper.requestFromFragment(host, permissions, new StorageStatusCallback(owner, params), new PermissionErrorCallback(owner, params));
        }
    }
}
