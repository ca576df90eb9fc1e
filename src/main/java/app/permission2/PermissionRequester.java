package app.permission2;

import d.a.a.e.e.a.h_2;

import java.util.List;

/**
 * Turns upstream emissions into a single Boolean that is true only when every requested permission
 * is granted.
 */
public class PermissionRequester {
    public final PermissionHost host;
    public final String[] permissions;

    public PermissionRequester(PermissionHost permissionHost, String[] permissions) {
        this.host = permissionHost;
        this.permissions = permissions;
    }

    public d.a.a.a.c_2 request(d.a.a.a.b_2 upstream) {
        PermissionHost permissionHost = this.host;
        String[] requested = this.permissions;
        if (requested == null || requested.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        // the trigger only fires when every permission already has a pending request
        d.a.a.a.b_2 trigger = null;
        for (String permission : requested) {
            if (!((PermissionFragment) ((LazyPermissionFragmentHolder) permissionHost.fragmentProvider).get()).pendingRequests.containsKey(permission)) {
                trigger = d.a.a.e.e.a.d_2.a;
                break;
            }
        }
        if (trigger == null) {
            trigger = new h_2<>(PermissionHost.LOCK);
        }
        d.a.a.a.c_2[] sources = {upstream, trigger};
        // Each emission runs PermissionResultMapper, which produces one Permission per requested
        // name in array order.
        d.a.a.a.b_2 results = new d.a.a.e.e.a.f_2<>(sources).g(d.a.a.e.b.a_2.a, false, 2)
                .g(new PermissionResultMapper(permissionHost, requested), false, Integer.MAX_VALUE);
        int count = this.permissions.length;
        d.a.a.e.g.b_2 bufferSupplier = d.a.a.e.g.b_2.INSTANCE;
        d.a.a.e.b.b_2.a(count, "count");
        d.a.a.e.b.b_2.a(count, "skip");
        // one result per permission, combined into a single granted flag
        return new d.a.a.e.e.a.b_2<>(results, count, count, bufferSupplier).g(new d.a.a.d.c_2() {
            @Override
            public Object b(Object o) {
                List list = (List) o;
                // An empty list yields d_2.a instead of a Boolean result.
                if (list.isEmpty()) {
                    return d.a.a.e.e.a.d_2.a;
                }
                // One denied permission is enough for FALSE. TRUE needs every entry to be granted.
                for (Object item : list) {
                    if (!((Permission) item).granted) {
                        return d.a.a.a.b_2.h(Boolean.FALSE);
                    }
                }
                return d.a.a.a.b_2.h(Boolean.TRUE);
            }
        }, false, Integer.MAX_VALUE);
    }
}
