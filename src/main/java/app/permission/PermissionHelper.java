/*
 * Runs one runtime permission request through PermissionRequester and reports whether all the
 * permissions were granted. request sets the shared static requesting flag, builds the request
 * from a single trigger item and subscribes success, error and completion handlers. The error
 * handler, the completion handler and the catch block each clear the flag again. The Fragment and
 * Activity entry points only wrap their host in a PermissionHost first.
 */
package app.permission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.permission2.PermissionHost;
import app.permission2.PermissionRequester;
import app.util.collection.function.ValueConsumer;

import io.reactivex.Observable;

public class PermissionHelper {
    /**
     * Shared by all callers; it stays true from the start of request until the stream errors or
     * completes, or until setup throws.
     */
    public static boolean requesting;

    public static void request(PermissionHost host, String[] permissions, ValueConsumer<Boolean> callback, ValueConsumer<Throwable> errorCallback) {
        try {
            PermissionHelper.requesting = true;
            Object trigger = PermissionHost.TRIGGER;
            Observable<Object> triggerSource = Observable.just(trigger);
            // turns the single trigger into the request whose result is whether all permissions were granted
            Observable<Boolean> allGranted = (Observable<Boolean>) new PermissionRequester(host, permissions).request(triggerSource);

            PermissionSuccessForwarder successForwarder = new PermissionSuccessForwarder(callback);
            PermissionErrorForwarder errorForwarder = new PermissionErrorForwarder(errorCallback);
            ResetRequestingFlag requestingResetter = ResetRequestingFlag.INSTANCE;
            // onNext receives the grant result, while onError and onComplete both clear
            // requesting.
            allGranted.subscribe(successForwarder, errorForwarder, requestingResetter);
        } catch (Exception e) {
            // Setup failures are reported through errorCallback instead of being thrown; with no
            // errorCallback they are dropped.
            PermissionHelper.requesting = false;
            if (errorCallback == null) return;
            errorCallback.accept(e);
        }
    }

    public static void requestFromFragment(Fragment host, String[] permissions, ValueConsumer<Boolean> callback, ValueConsumer<Throwable> errorCallback) {
        try {
            PermissionHost helperHost = new PermissionHost(host);
            PermissionHelper.request(helperHost, permissions, callback, errorCallback);
        } catch (Exception e) {
            errorCallback.accept(e);
        }
    }

    public static void requestFromActivity(FragmentActivity activity, String[] permissions, ValueConsumer<Boolean> callback, ValueConsumer<Throwable> errorCallback) {
        try {
            PermissionHost helperHost = new PermissionHost(activity);
            PermissionHelper.request(helperHost, permissions, callback, errorCallback);
        } catch (Exception e) {
            errorCallback.accept(e);
        }
    }
}
