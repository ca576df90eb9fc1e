package app.permission2;

import b.l.a.a_2;
import b.l.a.r;

/**
 * Supplies the PermissionFragment for a PermissionHost. The first call finds or adds it, and later
 * calls return the cached instance.
 */
public class LazyPermissionFragmentHolder implements PermissionHost.Provider<PermissionFragment> {
    public PermissionFragment fragment;
    public final r fragmentManager;
    public final PermissionHost host;

    public LazyPermissionFragmentHolder(PermissionHost permissionHost, r fragmentManager) {
        this.host = permissionHost;
        this.fragmentManager = fragmentManager;
    }

    public Object get() {
        PermissionFragment permissionFragment;
        // Synchronized so concurrent first callers share one fragment instead of each adding their
        // own.
        synchronized (this) {
            if (this.fragment == null) {
                r manager = this.fragmentManager;
                PermissionFragment existing = (PermissionFragment) manager.I(PermissionHost.TAG);
                boolean missing = false;
                if (existing == null) {
                    missing = true;
                }
                if (missing) {
                    // no fragment registered under the tag yet: add one and commit
                    existing = new PermissionFragment();
                    a_2 transaction = new a_2(manager);
                    transaction.f(0, existing, PermissionHost.TAG, 1);
                    transaction.k();
                }
                // Cached after the first call, so the fragment manager is consulted only once per
                // holder.
                this.fragment = existing;
            }
            permissionFragment = this.fragment;
        }
        return permissionFragment;
    }
}
