/*
 * Turns each item of an upstream Observable into one combined Boolean that is true only when every
 * requested permission is granted. Each item goes through PermissionResultMapper, which yields one
 * Permission per requested name, and buffer groups them by the array length before the granted
 * check.
 */
package app.permission2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

public class PermissionRequester {
    public final PermissionHost host;
    public final String[] permissions;

    public PermissionRequester(PermissionHost permissionHost, String[] permissions) {
        this.host = permissionHost;
        this.permissions = permissions;
    }

    public ObservableSource<Boolean> request(Observable<?> upstream) {
        PermissionHost permissionHost = this.host;
        String[] requested = this.permissions;
        if (requested == null || requested.length == 0) {
            // Thrown at once from request, not delivered as a stream error.
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        // the trigger only fires when every permission already has a pending request
        Observable<?> trigger = null;
        for (String permission : requested) {
            // This get may add the fragment, so request must run where commitNow is allowed.
            if (!((PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get()).pendingRequests.containsKey(permission)) {
                trigger = Observable.empty();
                break;
            }
        }
        if (trigger == null) {
            // With every permission already pending, this extra item makes the mapper re-attach to
            // those subjects even if upstream emits nothing.
            trigger = Observable.just(PermissionHost.TRIGGER);
        }
        Observable<Permission> results = Observable.<Object>merge(upstream, trigger)
                .flatMap(new PermissionResultMapper(permissionHost, requested));
        // Example: two permissions, camera granted and microphone denied, give one buffer of two
        // and then false.
        int count = this.permissions.length;
        // one result per permission, combined into a single granted flag
        return results.buffer(count).flatMap(new Function<List<Permission>, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(List<Permission> list) {
                // An empty list yields an empty source instead of a Boolean result.
                if (list.isEmpty()) {
                    return Observable.empty();
                }
                for (Object item : list) {
                    if (!((Permission) item).granted) {
                        return Observable.just(Boolean.FALSE);
                    }
                }
                return Observable.just(Boolean.TRUE);
            }
        });
    }
}
