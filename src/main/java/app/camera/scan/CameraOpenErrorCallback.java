/*
 * Handles the camera-open error dialog: any choice reports a failed scan, with no result, through
 * the controller.
 */
package app.camera.scan;

import app.dialog.MessageDialog;

public final class CameraOpenErrorCallback implements MessageDialog.ChoiceListener {

    public final CameraController owner;

    @Override
    public final void onChoice(int paramInt) {
        this.owner.reportResult(false, null, "打开相机失败");
    }

    public CameraOpenErrorCallback(CameraController owner) {
        this.owner = owner;
    }
}
