package app.util.observable;

import java.util.ArrayList;

public class ObservableValue<T> {

    public T value;
    public ArrayList<ValueListener<T>> listeners;

    /**
     * Sets the value.
     * <p>
     * The new value will be compared with old value using {@code .equals()} method.
     * If there is difference, the value would be changed, and
     * listeners will be notified with new value.
     *
     * @param newValue The new value.
     */
    public final void setValue(T newValue) {
        // A null-safe equals check. null to null, or to an equal value, notifies no one.
        boolean changed = (value != null && !value.equals(newValue))
                || (value == null && newValue != null);
        if (changed) {
            value = newValue;
            Object[] tmpListeners;
            synchronized (this) {
                // A snapshot taken under the lock lets listeners add or remove during notification
                // without ConcurrentModificationException.
                tmpListeners = listeners.toArray();
            }
            // Listeners run in reverse order of registration, newest first.
            for (int i = tmpListeners.length; --i >= 0; ) {
                @SuppressWarnings("unchecked")
                ValueListener<T> listener = (ValueListener<T>) tmpListeners[i];
                listener.onChanged(value);
            }
        }
    }

    public ObservableValue(T initialValue) {
        value = initialValue;
        listeners = new ArrayList<>();
    }

    /**
     * Registers a listener to this observable.
     *
     * The listener would be notified immediately.
     * @param listener the listener to register
     */
    public synchronized void addListener(ValueListener<T> listener) {
        if (listener == null) throw new NullPointerException();
        // A repeat registration is ignored and not called again. A new listener gets the current
        // value while the lock is held, before it is stored.
        if (!listeners.contains(listener)) {
            listener.onChanged(value);
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ValueListener<T> listener) {
        listeners.remove(listener);
    }
}
