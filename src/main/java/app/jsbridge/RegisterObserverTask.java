/*
 * Adds a JS callback name to the observers of an event name; both name and observer must be
 * non-empty. The first registration for a name creates its list in CoreJsBridge.observers and
 * hooks one BroadcastObserver holding that list into the named ListenerList. Later registrations
 * only append, so that single listener fans out to every JS callback.
 */
package app.jsbridge;

import app.hybrid.Coerce;
import app.util.observable.ListenerList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RegisterObserverTask implements Runnable {
    public final CoreJsBridge owner;
    public final Map params;

    public RegisterObserverTask(CoreJsBridge owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void run() {
        String name = Coerce.toStr(params.get("name"));
        if (!owner.rejectIfEmpty(params, name, "name不能为空!")) {
            String observer = Coerce.toStr(params.get("observer"));
            if (!owner.rejectIfEmpty(params, observer, "observer不能为空!")) {
                if (owner.observers == null) {
                    // Created lazily; UnregisterObserverTask treats a null map as meaning nothing
                    // is registered.
                    owner.observers = new HashMap<>();
                }

                ArrayList<String> list = owner.observers.get(name);
                if (list == null) {
                    // First observer for this name: hook one listener that forwards to all of them
                    list = new ArrayList<>();
                    owner.observers.put(name, list);
                    BroadcastObserver listener = new BroadcastObserver(owner, list, name);
                    ListenerList listeners = ListenerList.forName(name);

                    synchronized (listeners) {
                        if (!listeners.listeners.contains(listener)) {
                            listeners.listeners.add(listener);
                        }
                    }
                }

                // Duplicates are allowed: an observer added twice is called twice per broadcast,
                // and one unregister removes only one of the entries.
                list.add(observer);
            }
        }
    }
}
