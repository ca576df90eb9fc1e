/*
 * Requests the camera permission from the page's host fragment for scanCode. A grant or denial
 * goes to ScanCodePermissionCallback and an error goes to UnknownErrorCallback. If the page host
 * is gone, nothing is requested and no JS callback runs.
 */
package app.jsbridge;

import app.page.bridge.PageTreeLayout;
import app.page.bridge.WebPageFragment;
import app.permission.PermissionHelper;

import java.util.Map;

public final class CameraPermissionTask implements Runnable {
    public final AbilityBridge bridge;
    public final Map params;

    @Override
    public final void run() {
        AbilityBridge ability = this.bridge;
        Map map = this.params;
        WebPageFragment host = ability.getHost();
        PageTreeLayout pageHost = ability.getPageHost();
        if (pageHost != null) {
            PermissionHelper.requestFromFragment(host, new String[]{"android.permission.CAMERA"}, new ScanCodePermissionCallback(ability, map, pageHost), new UnknownErrorCallback(ability, map));
        }
    }

    public CameraPermissionTask(AbilityBridge bridge, Map params) {
        this.bridge = bridge;
        this.params = params;
    }
}
