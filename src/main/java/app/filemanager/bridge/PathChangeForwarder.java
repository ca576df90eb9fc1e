package app.filemanager.bridge;

public final class PathChangeForwarder implements PathBarView.OnPathChangeListener {
    public final FileManagerFragment fragment;

    public PathChangeForwarder(FileManagerFragment fragment) {
        this.fragment = fragment;
    }
}
