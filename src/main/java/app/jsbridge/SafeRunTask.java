/*
 * Runs an action and turns any Exception it throws into a logged error, a console message and a
 * failed reply for the JS call.
 */
package app.jsbridge;

import app.hybrid.Coerce;
import app.hybrid.Logger;
import app.text.TextBuilder;

import java.util.Map;

public final class SafeRunTask implements Runnable {
    public final BridgeHandler owner;

    public final String name;

    public final Runnable action;

    public final Map params;

    public SafeRunTask(BridgeHandler owner, String name, Runnable action, Map params) {
        this.owner = owner;
        this.name = name;
        this.action = action;
        this.params = params;
    }

    @Override
    public final void run() {
        String methodName = Coerce.toStr(name);

        // Only Exception is caught; an Error thrown by the action propagates.
        try {
            action.run();
        } catch (Exception e) {
            // For example, the name "getUserDefaults" gives the message "getUserDefaults 未知错误!".
            String message = TextBuilder.concat(methodName, " 未知错误!");
            Logger.logException(BridgeHandler.TAG, message, e);
            owner.logToConsole(message);
            owner.failWith(params, message);
        }
    }
}
