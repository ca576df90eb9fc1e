/*
 * Holds the outcome of one update request: its type, status code, message, downloaded paths and
 * enabled flag. getPhase reduces the status to one of three phases. apply makes a pending update
 * take effect in the UPDATE_SETTINGS store, and discardFiles deletes the downloaded files.
 */
package app.update;

import app.common.AppStorage;
import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.hybrid.KeyValueStore;

public class UpdateResult {
    // result status codes
    static final int STATUS_PENDING_ON_UNTOUCH = 0;
    static final int STATUS_FAILED_REQUEST = 1;
    static final int STATUS_FAILED_NETWORK = 2;
    static final int STATUS_OK_UNTOUCH = 3;
    static final int STATUS_OK_APPLIED = 4;
    static final int STATUS_FAILED_FATAL = 5;
    static final int STATUS_OK_DISCARD = 6;

    // values returned by getPhase()
    static final int PHASE_PROCESSING = 1;
    static final int PHASE_FINISHED = 2;
    static final int PHASE_FINISHED_VISIBLE = 3;

    public String type;
    public String tempPath;
    public String message;
    public String payload;
    public int status;
    public boolean enabled;

    public UpdateResult(String type, int status, String message) {
        this.enabled = true;
        this.status = 0;
        this.type = type;
        this.status = status;
        this.message = message;
    }

    /**
     * Only a pending result is still processing. OK_UNTOUCH and OK_APPLIED are quietly finished,
     * and every other status, failures and OK_DISCARD alike, counts as finished and visible.
     */
    public int getPhase() {
        switch (status) {
            case STATUS_PENDING_ON_UNTOUCH: return PHASE_PROCESSING;
            case STATUS_OK_UNTOUCH:
            case STATUS_OK_APPLIED: return PHASE_FINISHED;
            default: return PHASE_FINISHED_VISIBLE;
        }
    }
    
    /**
     * Returns true only for a pending result, which it applies, or for OK_UNTOUCH, which it leaves
     * unchanged. Any other status returns false with nothing changed.
     */
    public boolean apply() {
        if (status == STATUS_PENDING_ON_UNTOUCH) {
            // 删除旧资源
            final String name = AppStorage.dirNameFor(type);
            final String oldPath = KeyValueStore.get("UPDATE_SETTINGS", name);
            if (!Coerce.isEmpty(oldPath)) {
                // The directory recorded for this type is deleted before tempPath replaces it in
                // the store.
                FileUtils.getInstance().deletePath(oldPath);
            }
            KeyValueStore.edit("UPDATE_SETTINGS", new KeyValueStore.StoreEditor() {
                @Override
                public boolean apply(KeyValueStore.StoreHandle handle) {
                    final String configKey = AppStorage.configNameFor(type);
                    final String dirKey = AppStorage.dirNameFor(type);
                    String taskDir = tempPath;
                    // 删除更新配置
                    handle.setString(configKey, null);
                    // 设置更新完成后的资源路径
                    handle.setString(dirKey, taskDir);
                    return true;
                }
            });
            // Setting this moves getPhase to PHASE_FINISHED, so a second apply returns false.
            status = STATUS_OK_APPLIED;
            return true;
        } else if (status != STATUS_OK_UNTOUCH) {
            return false;
        }
        return true;
    }

    /**
     * OK_UNTOUCH returns true at once, and any status other than pending returns false.
     */
    public boolean canUpdate() {
        if (status == STATUS_OK_UNTOUCH) return true;
        if (status != STATUS_PENDING_ON_UNTOUCH) return false;
        if (Coerce.isEmpty(type)) return false;
        if (Coerce.isEmpty(null)) return false;
        if (Coerce.isEmpty(payload)) return false;
        return false;
    }

    /**
     * Empty paths are skipped. The status is left as it was.
     */
    public void discardFiles() {
        if (!Coerce.isEmpty(tempPath)) {
            FileUtils.getInstance().deletePath(tempPath);
        }
        if (!Coerce.isEmpty(payload)) {
            FileUtils.getInstance().deletePath(payload);
        }
    }
}
