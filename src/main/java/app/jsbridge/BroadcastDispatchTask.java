/*
 * Delivers one notification to every JS observer callback registered under an event name. For each
 * observer name it builds {"name": eventName, "value": notification as JSON}, writing null as JSON
 * null, and calls runCallback on the bridge. It runs on the main thread, posted there by
 * BroadcastObserver.
 */
package app.jsbridge;

import app.hybrid.Coerce;
import app.hybrid.JsonUtils;
import app.util.collection.JsonBuilder;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;

public final class BroadcastDispatchTask implements Runnable {
    public final CoreJsBridge owner;
    /**
     * This is the same list stored in CoreJsBridge.observers, so register and unregister tasks
     * change what this loop visits.
     */
    public final ArrayList observerNames;

    public final String eventName;

    public final Object notification;

    public BroadcastDispatchTask(CoreJsBridge owner, ArrayList observerNames, String eventName, Object notification) {
        this.owner = owner;
        this.observerNames = observerNames;
        this.eventName = eventName;
        this.notification = notification;
    }

    @Override
    public final void run() {
        for (String observer : (ArrayList<String>) observerNames) {
            JsonBuilder builder = JsonBuilder.create();
            builder.json.addProperty("name", eventName);
            JsonElement value = JsonUtils.javaToJsonElement(notification);
            builder.json.add("value", value == null ? JsonNull.INSTANCE : value);
            String data = builder.toString();
            JsBridge bridge = owner.owner.get();
            // An empty observer name or a released bridge skips that entry only; the loop
            // continues with the rest.
            if (bridge != null && !Coerce.isEmpty(observer)) {
                bridge.runCallback(observer, data);
            }
        }
    }
}
