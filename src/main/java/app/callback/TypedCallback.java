package app.callback;

/**
 * A RequestCallback that can also hear download progress (ignored unless overridden).
 */
public interface TypedCallback<T> extends RequestCallback<T> {
    default void onLoading(long total, long current, boolean isDownloading) {
    }
}
