/*
 * Removes one JS callback name from an event's observer list once both name and observer pass the
 * empty checks. The BroadcastObserver stays hooked even when the list becomes empty. A later
 * registration for the same name reuses that list and adds no second listener.
 */
package app.jsbridge;

import app.hybrid.Coerce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class UnregisterObserverTask implements Runnable {
    public final CoreJsBridge owner;

    public final Map params;

    public UnregisterObserverTask(CoreJsBridge owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void run() {
        String name = Coerce.toStr(params.get("name"));
        if (!owner.rejectIfEmpty(params, name, "name不能为空!")) {
            String observer = Coerce.toStr(params.get("observer"));
            if (!owner.rejectIfEmpty(params, observer, "observer不能为空!")) {
                HashMap<String, ArrayList<String>> observers = owner.observers;
                if (observers != null) {
                    ArrayList<String> list = observers.get(name);
                    if (list != null) {
                        // Removes only the first match; an unknown name or observer is ignored,
                        // and no reply is sent here.
                        list.remove(observer);
                    }
                }
            }
        }
    }
}
