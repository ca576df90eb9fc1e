/*
 * Receives ObservableValue values, both on registration and on each change.
 */
package app.util.observable;

public interface ValueListener<T> {
    void onChanged(T newValue);
}
