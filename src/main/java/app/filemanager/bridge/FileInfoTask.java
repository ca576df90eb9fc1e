/*
 * Runnable that FileManagerBridge.fileInfo posts to the background handler; it runs
 * FileInfoCallback through invokeSafely under the method name "fileInfo".
 */
package app.filemanager.bridge;

import java.util.HashMap;

public final class FileInfoTask implements Runnable {
    public final FileManagerBridge bridge;
    public final HashMap params;

    public FileInfoTask(FileManagerBridge bridge, HashMap params) {
        this.bridge = bridge;
        this.params = params;
    }

    @Override
    public final void run() {
        bridge.invokeSafely(true, params, "fileInfo", new FileInfoCallback(bridge));
    }
}
