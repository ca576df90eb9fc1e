package app.callback;

/**
 * Adds no methods; a marker subtype of RequestCallback.
 */
public interface TypedCallback<T> extends RequestCallback<T> {}
