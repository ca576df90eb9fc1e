/*
 * Receives the failure from a storage permission request. It logs the Throwable under
 * CoreJsBridge.TAG and fails the JS call with code -4.
 */
package app.jsbridge;

import app.hybrid.Logger;
import app.util.collection.function.ValueConsumer;

import java.util.Map;

public final class PermissionErrorCallback implements ValueConsumer {
    public final CoreJsBridge owner;

    public final Map params;

    public PermissionErrorCallback(CoreJsBridge owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
        Logger.logException(CoreJsBridge.TAG, "", error);
        owner.failWithCode(params, "未知错误!", -4);
    }
}
