/*
 * Turns a page's permission request into Android permissions and runs it. It first needs the
 * module's host page and a permissions list; when a reject helper returns true, the task stops
 * there. Known keywords are mapped to permission strings. The resulting array goes to
 * PermissionHelper.request with callbacks that send either the grant result or the error back
 * against the same params.
 */
package app.permission;

import app.hybrid.Coerce;
import app.page.bridge.WebPageFragment;
import app.permission2.PermissionHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PermissionRequestTask implements Runnable {
    public PermissionRequestTask(PermissionModule module, Map params) {
        this.module = module;
        this.params = params;
    }

    public final PermissionModule module;

    public final Map params;

    @Override
    public void run() {
        PermissionModule bridge = this.module;
        Map params = this.params;
        WebPageFragment page = bridge.getHost();
        // A missing host page is rejected with code -7; the list check below passes no code.
        if (bridge.rejectIfNullWithCode(params, page, "环境错误1002", -7)) return;
        String permissionKeyword = "permissions";
        List permissions = Coerce.toList(params.get(permissionKeyword));
        if (bridge.rejectIfNull(params, permissions, "请求权限列表不能为空")) return;
        String locationKeyword = "location";
        String locationCoarsePermission = "android.permission.ACCESS_COARSE_LOCATION";
        String locationFinePermission = "android.permission.ACCESS_FINE_LOCATION";
        String readExtStorageKeyword = "readExternalStorage";
        String readExtStoragePermission = "android.permission.READ_EXTERNAL_STORAGE";
        String writeExtStorageKeyword = "writeExternalStorage";
        String writeExtStoragePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        String cameraKeyword = "camera";
        String cameraPermission = "android.permission.CAMERA";
        String micKeyword = "microphone";
        String micPermission = "android.permission.RECORD_AUDIO";
        // maps the page's permission keywords to Android permissions; unknown keywords are skipped
        ArrayList androidPermissions = new ArrayList();
        String permission;
        // Entries are compared with equals, so entries that are not strings, or that are cased
        // differently, are skipped. Repeated keywords add repeated permissions. A list with no
        // known keyword still leads to a request with an empty array.
        for (Object permissionRequest : permissions) {
            if (cameraKeyword.equals(permissionRequest)) {
                permission = cameraPermission;
            } else if (micKeyword.equals(permissionRequest)) {
                permission = micPermission;
            } else if (locationKeyword.equals(permissionRequest)) {
                // location yields two entries, coarse before fine. For example, ["camera",
                // "location", "x"] gives CAMERA, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION.
                androidPermissions.add(locationCoarsePermission);
                permission = locationFinePermission;
            } else if (readExtStorageKeyword.equals(permissionRequest)) {
                permission = readExtStoragePermission;
            } else if (writeExtStorageKeyword.equals(permissionRequest)) {
                permission = writeExtStoragePermission;
            } else continue;
            androidPermissions.add(permission);
        }
        PermissionResultCallback callback = new PermissionResultCallback(bridge, params);
        PermissionErrorCallback errorCallback = new PermissionErrorCallback(bridge, params);
        try {
            PermissionHelper.request(new PermissionHost(page),
                    (String[]) androidPermissions.toArray(new String[androidPermissions.size()]),
                    callback, errorCallback);
        } catch (Exception e) {
            // Catches failures such as building the PermissionHost; these reach the page the same
            // way as request errors, logged and answered with code -4.
            errorCallback.accept(e);
        }
    }
}
