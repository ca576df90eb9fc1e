/*
 * Headless fragment that owns the pending permission requests, keyed by permission name, and
 * completes each one when the platform delivers results. Retaining the instance keeps
 * pendingRequests across configuration changes, so subscribers still get their answer after the
 * activity is recreated.
 */
package app.permission2;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class PermissionFragment extends Fragment {
    public Map<String, PublishSubject<Permission>> pendingRequests = new HashMap<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 42) {
            // Rationale flags are read for every permission before any subject is completed.
            boolean[] showRationale = new boolean[permissions.length];
            for (int index = 0; index < permissions.length; index++) {
                showRationale[index] = shouldShowRequestPermissionRationale(permissions[index]);
            }
            int length = permissions.length;
            for (int index = 0; index < length; index++) {
                String permission = permissions[index];
                PublishSubject<Permission> subject = this.pendingRequests.get(permission);
                if (subject == null) {
                    Log.e(PermissionHost.TAG, "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                    break;
                }
                // Removed before emitting, so a new request made from a subscriber creates a fresh
                // subject instead of reusing this completed one.
                this.pendingRequests.remove(permission);
                // 0 is PackageManager.PERMISSION_GRANTED.
                boolean granted = grantResults[index] == 0;
                subject.onNext(new Permission(permission, granted, showRationale[index]));
                subject.onComplete();
            }
        }
    }
}
