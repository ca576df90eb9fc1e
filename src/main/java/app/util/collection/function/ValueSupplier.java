/*
 * Single-method source that produces a value of type T on demand.
 */
package app.util.collection.function;

public interface ValueSupplier<T> {
    T run();
}
