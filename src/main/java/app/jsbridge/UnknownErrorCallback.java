/*
 * Handles an error from a permission request: logs the throwable, shows an unknown-error message
 * to the user, and sends the same message to the fail callback.
 */
package app.jsbridge;

import app.hybrid.Logger;
import app.util.UrlUtils;
import app.util.collection.function.ValueConsumer;

import java.util.Map;
import java.util.Objects;

public final class UnknownErrorCallback implements ValueConsumer {
    public final AbilityBridge bridge;
    public final Map params;

    @Override
    public final void accept(Object obj) {
        BridgeHandler handler = this.bridge;
        Map map = this.params;
        // The value must be a Throwable. It is logged with an empty message under the
        // AbilityBridge tag.
        Throwable th = (Throwable) obj;
        Objects.requireNonNull(handler);
        Logger.logException(AbilityBridge.TAG, "", th);
        UrlUtils.showMessage(3, "未知错误!");
        handler.failWith(map, "未知错误!");
    }

    public UnknownErrorCallback(AbilityBridge bridge, Map params) {
        this.bridge = bridge;
        this.params = params;
    }
}
