/*
 * Receives the files chosen in AlbumActivity. It collects their paths and passes the list to the
 * caller's onPicked. An empty selection is reported as "canceled", and when no callback is set the
 * result is dropped.
 */
package app.picker;

import app.jsbridge.MediaListCallback;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

final class AlbumResultHandler implements Action<ArrayList<AlbumFile>> {
    private final PickOptions options;

    AlbumResultHandler(PickOptions options) {
        this.options = options;
    }

    @Override
    public void onAction(ArrayList<AlbumFile> rawFiles) {
        final PickOptions options = this.options;
        final ArrayList files = (ArrayList) rawFiles;

        final ArrayList<String> allPaths = new ArrayList<>();

        // Only each file's path is passed on. Other AlbumFile data is discarded.
        for (AlbumFile each : ((ArrayList<AlbumFile>) files)) {
            allPaths.add(each.getPath());
        }

        if (options.callback != null) {
            // An empty list is treated like a cancel, so onPicked never receives an empty list.
            if (!allPaths.isEmpty()) {
                ((MediaListCallback) options.callback).onPicked(options, allPaths);
                return;
            }

            // 尝试执行回调
            final MediaListCallback listCallback = (MediaListCallback) options.callback;
            listCallback.bridge.failWith(listCallback.params, "canceled");
            return;
        }
    }
}
