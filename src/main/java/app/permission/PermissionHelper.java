package app.permission;

import androidx.fragment.app.Fragment;

import app.util.collection.function.ValueConsumer;

/**
 * Runs a runtime-permission request and reports whether all permissions were granted. requesting
 * is true while a request is pending.
 */
public class PermissionHelper {
    /**
     * Static and unsynchronized, so only one in-progress state exists for the whole process.
     */
    public static boolean requesting;

    public static void request(c.g.a.e_2 host, String[] permissions, ValueConsumer<Boolean> callback, ValueConsumer<Throwable> errorCallback) {
        try {
            // The flag is set before the request. Every exit path must clear it: completion, the
            // error forwarder, or the catch below.
            PermissionHelper.requesting = true;
            Object trigger = c.g.a.e_2.b;
            d.a.a.e.e.a.h_2 triggerSource = new d.a.a.e.e.a.h_2<>(trigger);
            // turns the single trigger into the request whose result is whether all permissions were granted
            d.a.a.a.b_2 permissionRequester = (d.a.a.a.b_2) new c.g.a.c_2(host, permissions).a(triggerSource);

            PermissionSuccessForwarder successForwarder = new PermissionSuccessForwarder(callback);
            PermissionErrorForwarder errorForwarder = new PermissionErrorForwarder(errorCallback);
            ResetRequestingFlag requestingResetter = ResetRequestingFlag.INSTANCE;
            // The subscriber's success, error and completion actions are, in order, the forwarders
            // and the flag reset.
            permissionRequester.b(new d.a.a.e.d.b_2<>(successForwarder, errorForwarder,
                    requestingResetter, d.a.a.e.b.a_2.b));
        } catch (Exception e) {
            // A synchronous failure clears the flag here, because the forwarders never ran.
            PermissionHelper.requesting = false;
            // A null errorCallback means the failure is dropped.
            if (errorCallback == null) return;
            errorCallback.accept(e);
        }
    }

    /**
     * Wraps a Fragment as the request host.
     */
    public static void requestFromFragment(Fragment host, String[] permissions, ValueConsumer<Boolean> callback, ValueConsumer<Throwable> errorCallback) {
        try {
            c.g.a.e_2 helperHost = new c.g.a.e_2(host);
            PermissionHelper.request(helperHost, permissions, callback, errorCallback);
        } catch (Exception e) {
            // Unlike request, this calls errorCallback without a null check.
            errorCallback.accept(e);
        }
    }

    /**
     * Wraps an activity as the request host; the recorder uses this form.
     */
    public static void requestFromActivity(b.l.a.e_2 activity, String[] permissions, ValueConsumer<Boolean> callback, ValueConsumer<Throwable> errorCallback) {
        try {
            c.g.a.e_2 helperHost = new c.g.a.e_2(activity);
            PermissionHelper.request(helperHost, permissions, callback, errorCallback);
        } catch (Exception e) {
            errorCallback.accept(e);
        }
    }
}
