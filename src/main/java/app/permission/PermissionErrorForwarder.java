/*
 * Adapts an RxJava error callback to a ValueConsumer, clearing PermissionHelper.requesting before
 * it passes the error on.
 */
package app.permission;

import app.util.collection.function.ValueConsumer;

import io.reactivex.functions.Consumer;

public final class PermissionErrorForwarder implements Consumer<Throwable> {
    public PermissionErrorForwarder(ValueConsumer callback) {
        this.callback = callback;
    }

    public final ValueConsumer callback;

    @Override
    public void accept(Throwable o) {
        ValueConsumer callback = this.callback;
        Throwable error = o;
        // The flag is cleared even when no callback is set, so a failed request never leaves the
        // helper marked busy.
        PermissionHelper.requesting = false;
        if (callback != null) {
            callback.accept(error);
        }
    }
}
