/*
 * Answers deviceStorageInfo. For internal storage it reads StatFs for the data directory and
 * replies with total and available sizes in MiB. For external storage it hands off to
 * ReadStoragePermissionTask on the main thread, which asks for read permission first.
 */
package app.jsbridge;

import android.os.Environment;
import android.os.StatFs;

import app.hybrid.Coerce;
import app.hybrid.JsonUtils;
import app.hybrid.ThreadUtil;
import app.util.collection.ParamMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class DeviceStorageInfoCallback implements BridgeHandler.ApiHandler {
    public final CoreJsBridge owner;

    public DeviceStorageInfoCallback(CoreJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Map params) {
        // A missing or false isExternal selects the user data directory.
        if (!Coerce.toBoolean(params.get("isExternal"))) {
            File rootDirectory = Environment.getDataDirectory();
            StatFs stat = new StatFs(rootDirectory.getPath());
            // Sizes are reported in MiB
            HashMap info = new ParamMap<>();
            // Bytes are block size times block count, divided by 1048576; for example, 4096-byte
            // blocks × 262144 blocks = 1073741824 bytes, reported as 1024.0.
            info.put("total", (double) stat.getBlockSizeLong() * stat.getBlockCountLong() / 1048576.0D);
            // Uses the blocks available to apps, so this value can be lower than the total number
            // of free blocks.
            info.put("available", (double) stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1048576.0D);
            String data = JsonUtils.javaToJsonString(info);
            JsBridge bridge = owner.owner.get();
            if (bridge != null) {
                bridge.invokeSuccess(params, data);
            }
        } else {
            ThreadUtil.runOnMain(new ReadStoragePermissionTask(owner, params));
        }
    }
}
