/*
 * Sends the outcome of a permission request to the page as a success reply that carries the
 * received Boolean as allow, so a refusal is also a success reply, with allow false.
 */
package app.permission;

import app.jsbridge.JsBridge;
import app.util.collection.JsonBuilder;
import app.util.collection.function.ValueConsumer;

import java.util.Map;

public final class PermissionResultCallback implements ValueConsumer {
    public PermissionResultCallback(PermissionModule module, Map params) {
        this.module = module;
        this.params = params;
    }

    public final PermissionModule module;

    public final Map params;

    @Override
    public void accept(Object value) {
        PermissionModule module = this.module;
        Map params = this.params;
        Boolean allowed = (Boolean) value;
        JsonBuilder builder = JsonBuilder.create();
        builder.putBoolean("allow", allowed);
        String json = builder.toString();
        // When owner.get() yields null, the result is dropped silently.
        JsBridge owner = module.owner.get();
        if (owner != null) {
            owner.invokeSuccess(params, json);
        }
    }
}
