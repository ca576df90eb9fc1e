/*
 * Adapts RxJava's success callback to a ValueConsumer. Each grant result is forwarded unchanged,
 * or skipped when no callback was given. Unlike the error path, it leaves
 * PermissionHelper.requesting alone.
 */
package app.permission;

import app.util.collection.function.ValueConsumer;

import io.reactivex.functions.Consumer;

public final class PermissionSuccessForwarder implements Consumer<Boolean> {
    public PermissionSuccessForwarder(ValueConsumer callback) {
        this.callback = callback;
    }

    public final ValueConsumer callback;

    @Override
    public void accept(Boolean o) {
        ValueConsumer callback = this.callback;
        Boolean granted = o;
        if (callback != null) {
            callback.accept(granted);
        }
    }
}
