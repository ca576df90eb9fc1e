/*
 * Acts as the one ChangeListener hooked for an event name. It forwards each change to the main
 * thread, where BroadcastDispatchTask calls every JS observer in the shared list.
 */
package app.jsbridge;

import app.hybrid.ThreadUtil;
import app.util.observable.ChangeListener;

import java.util.ArrayList;

public final class BroadcastObserver implements ChangeListener {
    public final CoreJsBridge owner;
    /**
     * Same list object that CoreJsBridge.observers holds, so observers registered later are
     * reached without a new listener.
     */
    public final ArrayList observerNames;

    public final String eventName;

    public BroadcastObserver(CoreJsBridge owner, ArrayList observerNames, String eventName) {
        this.owner = owner;
        this.observerNames = observerNames;
        this.eventName = eventName;
    }

    @Override
    public final void onChanged(Object notification) {
        ThreadUtil.runOnMain(new BroadcastDispatchTask(owner, observerNames, eventName, notification));
    }
}
