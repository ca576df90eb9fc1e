/*
 * Reports a failed permission request back to the page. The error is logged under
 * PermissionModule.TAG, then failWithCode answers the same call params with the error's localized
 * message and code -4.
 */
package app.permission;

import app.hybrid.Logger;
import app.util.collection.function.ValueConsumer;

import java.util.Map;

public final class PermissionErrorCallback implements ValueConsumer {
    public PermissionErrorCallback(PermissionModule module, Map params) {
        this.module = module;
        this.params = params;
    }

    public final PermissionModule module;

    public final Map params;

    @Override
    public void accept(Object value) {
        PermissionModule module = this.module;
        Map params = this.params;
        Throwable error = (Throwable) value;
        Logger.logException(PermissionModule.TAG, "", error);
        module.failWithCode(params, error.getLocalizedMessage(), -4);
    }
}
