package app.permission2;

import androidx.fragment.app.Fragment;

import b.l.a.r;

/**
 * Gives access to one PermissionFragment per activity or fragment through a lazy holder.
 */
public class PermissionHost {
    public static final Object LOCK = new Object();
    /**
     * TAG is passed to the fragment manager and also used as the log tag in PermissionFragment.
     */
    public static final String TAG = "e";
    public Provider<PermissionFragment> fragmentProvider;

    public interface Provider<V> {
    }

    public PermissionHost(b.l.a.e_2 activity) {
        r fragmentManager = activity.y();
        this.fragmentProvider = new LazyPermissionFragmentHolder(this, fragmentManager);
    }

    public PermissionHost(Fragment fragment) {
        r fragmentManager = fragment.r();
        this.fragmentProvider = new LazyPermissionFragmentHolder(this, fragmentManager);
    }
}
