/*
 * Passes a non-null error on to the wrapped callback as an Exception; a null value is ignored, so
 * nothing is reported.
 */
package app.recorder;

import app.util.collection.function.ValueConsumer;

public final class ForwardErrorCallback
        implements ValueConsumer {
    public ForwardErrorCallback(ValueConsumer callback) {
        this.callback = callback;
    }

    public final ValueConsumer callback;

    public void accept(Object msg) {
        if (msg == null) return;
        this.callback.accept((Exception) msg);
    }
}
