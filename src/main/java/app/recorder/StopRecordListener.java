/*
 * Handles stopRecordAudio by posting to the recorder with code 1. ReportSuccessTask is the task
 * and StopResultReporter the error callback, both tied to the call's params.
 */
package app.recorder;

import app.jsbridge.BridgeHandler;

import java.util.Map;

public final class StopRecordListener implements BridgeHandler.ApiHandler {

    public StopRecordListener(RecordAudioModule module) {
        this.module = module;
    }

    public final RecordAudioModule module;

    @Override
    public void handle(Map params) {
        RecordAudioModule module = this.module;
        int order = 1;
        RecorderHolder.postToRecorder(order, new ReportSuccessTask(module, params), new StopResultReporter(module, params));
    }


}
