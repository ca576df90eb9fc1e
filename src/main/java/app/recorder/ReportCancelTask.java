/*
 * Answers a cancelRecordAudio call with a success reply whose body is the text of a JsonBuilder
 * with no properties, against the original params. The reply is dropped if owner.get() returns
 * null.
 */
package app.recorder;

import app.jsbridge.JsBridge;
import app.util.collection.JsonBuilder;

import java.util.Map;

public final class ReportCancelTask implements Runnable {

    public ReportCancelTask(RecordAudioModule module, Map params) {
        this.module = module;
        this.params = params;
    }

    public final RecordAudioModule module;

    public final Map params;

    @Override
    public void run() {
        RecordAudioModule module = this.module;
        Map params = this.params;
        String json = JsonBuilder.create().toString();
        JsBridge owner = module.owner.get();
        if (owner != null) {
            owner.invokeSuccess(params, json);
        }
    }
}
