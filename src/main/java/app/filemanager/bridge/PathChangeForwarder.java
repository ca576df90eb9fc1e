/*
 * Reloads the fragment's adapter with the new current folder each time the path bar changes, which
 * covers every later push and popTo after the fragment's first load.
 */
package app.filemanager.bridge;

import java.io.File;

public final class PathChangeForwarder implements PathBarView.OnPathChangeListener {
    public final FileManagerFragment fragment;

    public PathChangeForwarder(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPathChanged(File current) {
        fragment.adapter.load(current);
    }
}
