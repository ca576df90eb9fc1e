/*
 * Switches the bridge's player to full-screen play as the stored flag says, and always returns
 * Boolean.TRUE, the success value PlayerCommandTask checks for.
 */
package app.page.bridge;

import app.util.collection.function.ValueSupplier;

public final class FullScreenTask implements ValueSupplier {
    public final NativeWebView bridge;
    public final Boolean fullScreenFlag;

    @Override
    public final Object run() {
        this.bridge.player.setFullScreenPlay(this.fullScreenFlag);
        return Boolean.TRUE;
    }

    public FullScreenTask(NativeWebView bridge, Boolean bool) {
        this.bridge = bridge;
        this.fullScreenFlag = bool;
    }
}
