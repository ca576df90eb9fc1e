/*
 * Entry object for permission requests: each constructor picks the FragmentManager that will hold
 * the PermissionFragment, the activity's support manager or the fragment's child manager, and
 * wraps it in a LazyPermissionFragmentHolder, so no fragment is added until first needed.
 */
package app.permission2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class PermissionHost {
    public static final Object TRIGGER = new Object();
    public static final String TAG = "e";
    public Provider<PermissionFragment> fragmentProvider;

    public interface Provider<V> {
    }

    public PermissionHost(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        this.fragmentProvider = new LazyPermissionFragmentHolder(this, fragmentManager);
    }

    public PermissionHost(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        this.fragmentProvider = new LazyPermissionFragmentHolder(this, fragmentManager);
    }
}
