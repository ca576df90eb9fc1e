package app.permission;

import app.util.collection.function.ValueConsumer;

/**
 * Passes the granted flag to the callback; a null callback ignores the result.
 */
public final class PermissionSuccessForwarder implements d.a.a.d.b_2 {
    public PermissionSuccessForwarder(ValueConsumer callback) {
        this.callback = callback;
    }

    public final ValueConsumer callback;

    @Override
    public void a(Object o) {
        ValueConsumer callback = this.callback;
        Boolean granted = (Boolean) o;
        if (callback != null) {
            callback.accept(granted);
        }
    }
}
