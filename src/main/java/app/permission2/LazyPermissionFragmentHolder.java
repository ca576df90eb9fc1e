/*
 * Supplies the PermissionFragment for a PermissionHost, creating it on the first get and caching
 * it afterwards. It first looks for a fragment already added under PermissionHost.TAG, so a
 * retained fragment and its pending requests are reused rather than duplicated.
 */
package app.permission2;

import androidx.fragment.app.FragmentManager;

public class LazyPermissionFragmentHolder implements PermissionHost.Provider<PermissionFragment> {
    public PermissionFragment fragment;
    public final FragmentManager fragmentManager;
    public final PermissionHost host;

    public LazyPermissionFragmentHolder(PermissionHost permissionHost, FragmentManager fragmentManager) {
        this.host = permissionHost;
        this.fragmentManager = fragmentManager;
    }

    public Object get() {
        PermissionFragment permissionFragment;
        // Synchronized so two first calls cannot both add a fragment.
        synchronized (this) {
            if (this.fragment == null) {
                FragmentManager manager = this.fragmentManager;
                PermissionFragment existing = (PermissionFragment) manager.findFragmentByTag(PermissionHost.TAG);
                boolean missing = false;
                if (existing == null) {
                    missing = true;
                }
                if (missing) {
                    // no fragment registered under the tag yet: add one and commit
                    existing = new PermissionFragment();
                    // commitNow runs the add at once, so the returned fragment is already added;
                    // FragmentManager requires this call on the main thread.
                    manager.beginTransaction().add(existing, PermissionHost.TAG).commitNow();
                }
                this.fragment = existing;
            }
            permissionFragment = this.fragment;
        }
        return permissionFragment;
    }
}
