package app.permission2;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import b.l.a.o;

import d.a.a.e.e.a.g_2;
import d.a.a.e.e.a.h_2;

import java.util.ArrayList;
import java.util.Map;

/**
 * Maps each requested permission to a result. Granted ones are answered at once and policy-revoked
 * ones as denied. The rest go through a pending entry shared with PermissionFragment.
 */
public class PermissionResultMapper implements d.a.a.d.c_2 {
    public final PermissionHost host;
    public final String[] permissions;

    public PermissionResultMapper(PermissionHost permissionHost, String[] permissions) {
        this.host = permissionHost;
        this.permissions = permissions;
    }

    @Override
    public Object b(Object obj) {
        PermissionHost permissionHost = this.host;
        String[] requested = this.permissions;
        ArrayList results = new ArrayList<>(requested.length);
        ArrayList unrequested = new ArrayList<>();
        for (String permission : requested) {
            // The fragment must be attached. Otherwise the mapping throws IllegalStateException.
            Activity activity = ((PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get()).l();
            if (activity == null) {
                throw new IllegalStateException("This fragment must be attached to an activity.");
            }
            d.a.a.a.b_2 result;
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (activity.checkSelfPermission(permission) == 0) {
                result = new h_2<>(new Permission(permission, true, false));
            } else {
                Fragment fragment = (PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get();
                Activity fragmentActivity = fragment.l();
                if (fragmentActivity == null) {
                    throw new IllegalStateException("This fragment must be attached to an activity.");
                }
                // Policy-revoked permissions are reported as denied with no rationale and are
                // never added to unrequested.
                if (fragmentActivity.getPackageManager().isPermissionRevokedByPolicy(permission, fragment.l().getPackageName())) {
                    result = new h_2<>(new Permission(permission, false, false));
                } else {
                    // A permission that is already pending reuses its existing entry, so repeated
                    // calls do not ask for it again.
                    result = ((PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get()).pendingRequests.get(permission);
                    if (result == null) {
                        unrequested.add(permission);
                        result = new d.a.a.g.a_2<>();
                        ((Map) ((PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get()).pendingRequests).put(permission, result);
                    }
                }
            }
            results.add(result);
        }
        // All new permissions go out in one call. Request code 42 must match the check in
        // PermissionFragment.i0, or the result is ignored there.
        if (!unrequested.isEmpty()) {
            String[] toRequest = (String[]) unrequested.toArray(new String[unrequested.size()]);
            PermissionFragment permissionFragment = (PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get();
            TextUtils.join(", ", toRequest);
            Fragment fragment = (PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get();
            o fragmentHost = fragment.s_2;
            if (fragmentHost == null) {
                throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
            }
            fragmentHost.t(fragment, toRequest, 42);
        }
        // results holds one entry per requested permission, in the order of the requested array.
        g_2 iterableSource = new g_2<>(results);
        int bufferSize = d.a.a.a.a_2.a;
        d.a.a.e.b.b_2.a(bufferSize, "bufferSize");
        return new d.a.a.e.e.a.c_2<>(iterableSource, d.a.a.e.b.a_2.a, bufferSize, 1);
    }
}
