/*
 * Answers a successful start with the current recorder's file name, sent as a fileName field
 * against the original params. It reads the shared RecorderHolder.recorder when it runs, so it
 * relies on PermissionGrantCallback installing the recorder before posting it.
 */
package app.recorder;

import app.hybrid.Coerce;
import app.jsbridge.JsBridge;
import app.util.collection.JsonBuilder;

import java.util.Map;

public final class RecordingFileNameTask implements Runnable {
    public RecordingFileNameTask(RecordAudioModule module, Map params) {
        this.module = module;
        this.params = params;
    }

    public final RecordAudioModule module;

    public final Map params;

    @Override
    public void run() {
        RecordAudioModule module = this.module;
        Map params = this.params;
        Mp3Recorder recorder = RecorderHolder.recorder;
        // With no recorder, Coerce.toStr is given null.
        String fileName = Coerce.toStr(recorder != null ? recorder.fileName : null);
        JsonBuilder builder = JsonBuilder.create();
        builder.json.addProperty("fileName", fileName);
        String json = builder.toString();
        // A null owner drops the reply.
        JsBridge owner = module.owner.get();
        if (owner != null) {
            owner.invokeSuccess(params, json);
        }
    }
}
