/*
 * Handles openMiniApp. A non-empty "miniApp" value is passed to a StartActivityTask posted on the
 * main handler; otherwise the fail callback receives an error.
 */
package app.jsbridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;

import java.util.Map;
import java.util.Objects;

public final class OpenMiniAppHandler implements BridgeHandler.ApiHandler {
    public final AbilityBridge bridge;

    @Override
    public final void handle(Map map) {
        AbilityBridge ability = this.bridge;
        Objects.requireNonNull(ability);
        String str = Coerce.toStr(map.get("miniApp"));
        // When rejectIfEmpty returns true, the failure has already been sent.
        if (!ability.rejectIfEmpty(map, str, "miniApp不能为空！")) {
            StartActivityTask task = new StartActivityTask(ability, str);
            ThreadUtil.mainHandler.post(task);
        }
    }

    public OpenMiniAppHandler(AbilityBridge bridge) {
        this.bridge = bridge;
    }
}
