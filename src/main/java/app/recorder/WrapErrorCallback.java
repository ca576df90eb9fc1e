/*
 * Wraps a Throwable in a new Exception before passing it on. That Exception's message is the
 * cause's toString, for example "java.lang.SecurityException: denied".
 */
package app.recorder;

import app.util.collection.function.ValueConsumer;

public final class WrapErrorCallback
        implements ValueConsumer {
    public WrapErrorCallback(ValueConsumer callback) {
        this.callback = callback;
    }

    public final ValueConsumer callback;

    public void accept(Object msg) {
        ValueConsumer callback = this.callback;
        if (callback == null) return;
        callback.accept(new Exception((Throwable) msg));
    }
}
