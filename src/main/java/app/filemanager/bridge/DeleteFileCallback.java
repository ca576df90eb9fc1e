/*
 * Deletes the file named by the "url" parameter for a JavaScript caller, then reports success
 * through the bridge's owning JsBridge. An empty url is rejected with code -1 before any file work
 * happens.
 */
package app.filemanager.bridge;

import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

import java.io.File;
import java.util.Map;

public final class DeleteFileCallback implements BridgeHandler.ApiHandler {
    public final FileManagerBridge bridge;

    public DeleteFileCallback(FileManagerBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void handle(Map params) {
        String path = Coerce.toStr(params.get("url"));
        if (bridge.rejectIfEmptyWithCode(params, path, "url\u4e0d\u80fd\u4e3a\u7a7a!", -1)) return;

        File file = FileUtils.urlToFile(path);
        // urlToFile can give null; then nothing is deleted, but success is still reported below.
        if (file != null) {
            FileUtils.deleteFile(file);
        }
        // owner is read with get(); when no JsBridge is returned, no success callback is sent.
        JsBridge jsBridge = bridge.owner.get();
        if (jsBridge != null) {
            jsBridge.invokeSuccess(params, null);
        }
    }
}
