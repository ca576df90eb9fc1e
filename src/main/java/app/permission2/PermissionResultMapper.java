/*
 * Maps one upstream item to an Observable of Permission results, one per requested name in array
 * order. Each name is resolved as already granted, revoked by policy, already pending in the
 * fragment, or new; new ones get a PublishSubject registered in pendingRequests and are requested
 * from the platform together, and the fragment completes those subjects when the results arrive.
 */
package app.permission2;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Map;

public class PermissionResultMapper implements Function<Object, ObservableSource<Permission>> {
    public final PermissionHost host;
    public final String[] permissions;

    public PermissionResultMapper(PermissionHost permissionHost, String[] permissions) {
        this.host = permissionHost;
        this.permissions = permissions;
    }

    @Override
    public ObservableSource<Permission> apply(Object obj) {
        PermissionHost permissionHost = this.host;
        String[] requested = this.permissions;
        ArrayList<Observable<Permission>> results = new ArrayList<>(requested.length);
        ArrayList unrequested = new ArrayList<>();
        for (String permission : requested) {
            // The fragment must be attached; a detached fragment has no activity to check
            // permissions against.
            Activity activity = ((PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get()).getActivity();
            if (activity == null) {
                throw new IllegalStateException("This fragment must be attached to an activity.");
            }
            Observable<Permission> result;
            // 0 is PERMISSION_GRANTED; such a permission needs no platform request and reports no
            // rationale. Activity.checkSelfPermission and isPermissionRevokedByPolicy are API 23
            // platform calls.
            if (activity.checkSelfPermission(permission) == 0) {
                result = Observable.just(new Permission(permission, true, false));
            } else {
                Fragment fragment = (PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get();
                Activity fragmentActivity = fragment.getActivity();
                if (fragmentActivity == null) {
                    throw new IllegalStateException("This fragment must be attached to an activity.");
                }
                // A permission revoked by policy is reported denied without asking, since the
                // platform dialog cannot change it.
                if (fragmentActivity.getPackageManager().isPermissionRevokedByPolicy(permission, fragment.getActivity().getPackageName())) {
                    result = Observable.just(new Permission(permission, false, false));
                } else {
                    // Reusing a pending subject means two overlapping calls for the same name
                    // share one platform request and one answer.
                    result = ((PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get()).pendingRequests.get(permission);
                    if (result == null) {
                        unrequested.add(permission);
                        // Registered before requestPermissions below, so the fragment finds the
                        // subject when the result arrives.
                        result = PublishSubject.create();
                        ((Map) ((PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get()).pendingRequests).put(permission, (PublishSubject<Permission>) result);
                    }
                }
            }
            results.add(result);
        }
        // All new permissions go out in one call. Request code 42 must match the check in
        // PermissionFragment.onRequestPermissionsResult, or the result is ignored there.
        if (!unrequested.isEmpty()) {
            // Example: [CAMERA, LOCATION] with CAMERA granted and nothing pending sends only
            // LOCATION to requestPermissions.
            String[] toRequest = (String[]) unrequested.toArray(new String[unrequested.size()]);
            PermissionFragment permissionFragment = (PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get();
            TextUtils.join(", ", toRequest);
            Fragment fragment = (PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get();
            fragment.requestPermissions(toRequest, 42);
        }
        // results holds one entry per requested permission, in the order of the requested array;
        // each is subscribed at once, so a result the host reports out of that order is kept.
        return Observable.concatEager(results);
    }
}
