/*
 * Handles cancelRecordAudio by posting to the recorder with code 3. ReportCancelTask is the task
 * and CancelErrorReporter the error callback, both tied to the same params.
 */
package app.recorder;

import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class CancelRecordListener implements BridgeHandler.ApiHandler {


    public CancelRecordListener(RecordAudioModule module) {
        this.module = module;
    }

    public final RecordAudioModule module;

    @Override
    public void handle(Map origParams) {
        RecordAudioModule module = this.module;
        RecorderHolder.postToRecorder(3, new ReportCancelTask(module, origParams), new CancelErrorReporter(module, origParams));
    }
}
