/*
 * Runnable that FileManagerBridge.deleteFile posts to the background handler; it runs
 * DeleteFileCallback through invokeSafely under the method name "deleteFile".
 */
package app.filemanager.bridge;

import java.util.HashMap;

public final class DeleteFileTask implements Runnable {
    public final FileManagerBridge bridge;
    public final HashMap params;

    public DeleteFileTask(FileManagerBridge bridge, HashMap params) {
        this.bridge = bridge;
        this.params = params;
    }

    @Override
    public final void run() {
        bridge.invokeSafely(true, params, "deleteFile", new DeleteFileCallback(bridge));
    }
}
