/*
 * Camera success handler. It wraps the captured path in a one-element list and passes it to
 * onPicked. When no callback is set, the result is dropped.
 */
package app.picker;

import app.jsbridge.MediaListCallback;

import com.yanzhenjie.album.Action;

import java.util.ArrayList;

final class SingleResultHandler implements Action<String> {
    private final PickOptions options;

    SingleResultHandler(PickOptions options) {
        this.options = options;
    }

    @Override
    public void onAction(String rawPath) {
        final PickOptions options = this.options;
        final String path = rawPath;

        if (options.callback != null) {
            final ArrayList<String> allPaths = new ArrayList<>();

            // The path is added as given, with no check for null or empty.
            allPaths.add(path);

            ((MediaListCallback) options.callback).onPicked(options, allPaths);
            return;
        }
    }
}
