/*
 * Single-method callback that receives a value and returns nothing.
 */
package app.util.collection.function;

public interface ValueConsumer<T> {
    void accept(T value);
}
