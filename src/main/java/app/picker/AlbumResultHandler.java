package app.picker;

import app.jsbridge.MediaListCallback;

import java.util.ArrayList;

/**
 * Success callback for AlbumActivity. It collects each picked file's path and hands the list to
 * the callback.
 */
final class AlbumResultHandler implements c.i.a.a_2 {
    private final PickOptions options;

    AlbumResultHandler(PickOptions options) {
        this.options = options;
    }

    @Override
    public void a(Object rawFiles) {
        final PickOptions options = this.options;
        final ArrayList files = (ArrayList) rawFiles;

        final ArrayList<String> allPaths = new ArrayList<>();

        for (c.i.a.c_2 each : ((ArrayList<c.i.a.c_2>) files)) {
            allPaths.add(each.a);
        }

        if (options.callback != null) {
            // An empty selection is reported as "canceled", not as an empty pick.
            if (!allPaths.isEmpty()) {
                ((MediaListCallback) options.callback).onPicked(options, allPaths);
                return;
            }

            // 尝试执行回调
            final MediaListCallback listCallback = (MediaListCallback) options.callback;
            listCallback.handler.respond(listCallback.params, "canceled");
            return;
        }
    }
}
