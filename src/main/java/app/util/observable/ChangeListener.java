/*
 * Callback that receives the new value after a change.
 */
package app.util.observable;

public interface ChangeListener<T> {
    void onChanged(T newValue);
}
