/*
 * Runs on the main thread for a broadcastNotification call. It requires a non-empty name, then
 * passes the raw value to every ChangeListener in the ListenerList for that name.
 */
package app.jsbridge;

import app.hybrid.Coerce;
import app.util.observable.ChangeListener;
import app.util.observable.ListenerList;

import java.util.Map;

public final class BroadcastNotificationTask implements Runnable {
    public final CoreJsBridge owner;

    public final Map params;

    public BroadcastNotificationTask(CoreJsBridge owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void run() {
        String name = Coerce.toStr(params.get("name"));
        // When rejectIfEmpty reports the name as empty, no listener is notified.
        if (!owner.rejectIfEmpty(params, name, "name不能为空!")) {
            Object value = params.get("value");
            ListenerList listeners = ListenerList.forName(name);

            // Notify a snapshot of the listeners, last registered first
            Object[] snapshot;
            synchronized (listeners) {
                // Copying under the list's lock lets listeners be added or removed during
                // notification without disturbing the loop below.
                snapshot = listeners.listeners.toArray();
            }

            int index = snapshot.length;
            while (--index >= 0) {
                ((ChangeListener) snapshot[index]).onChanged(value);
            }
        }
    }
}
