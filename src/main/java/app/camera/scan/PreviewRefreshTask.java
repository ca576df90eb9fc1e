/*
 * Keeps the scan loop going. It asks the camera for the next preview frame, delivered to the
 * decode thread's handler under the decode id, redraws the viewfinder and fades out the black
 * cover.
 */
package app.camera.scan;

import app.scan.view.ViewfinderView;
import app.hybrid.Logger;

import com.bradebex.loganem.R;

public final class PreviewRefreshTask implements Runnable {

    public final ScanDecoder owner;

    /**
     * 刷新预览
     */
    @Override
    public final void run() {
        ScanDecoder decoder = this.owner;
        try {
            // Work runs only while the camera, decode thread and controller all exist and state is
            // not 3. Any exception is logged rather than thrown, so the posting thread is not
            // disturbed.
            if (decoder.camera != null && decoder.decodeThread != null && decoder.controller != null && decoder.state != 3) {

                decoder.camera.requestPreviewFrame(decoder.decodeThread.getHandler(), R.id.decode);
                ViewfinderView viewfinderView = decoder.controller.preview;
                if (viewfinderView != null) {
                    viewfinderView.invalidate();
                }
                decoder.controller.animatePreview(true);
            }
        } catch (Exception error) {
            Logger.logException(ScanDecoder.TAG, "", error);
        }
    }

    public PreviewRefreshTask(ScanDecoder owner) {
        this.owner = owner;
    }
}
