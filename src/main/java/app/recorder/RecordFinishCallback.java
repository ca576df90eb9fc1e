/*
 * Sends a finished recording to the page through the callback it named under finish, if any. The
 * result's file name is joined to a fixed base to form filePath. Its durationSeconds and sizeKb
 * values are sent as duration and fileSize.
 */
package app.recorder;

import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.util.collection.JsonBuilder;
import app.util.collection.function.ValueConsumer;

import java.util.Map;

public final class RecordFinishCallback implements ValueConsumer {
    public RecordFinishCallback(RecordAudioModule module, Map params) {
        this.module = module;
        this.params = params;
    }

    public final RecordAudioModule module;

    public final Map params;

    @Override
    public void accept(Object result) {
        RecordAudioModule module = this.module;
        Map params = this.params;
        RecordResult recordResult = (RecordResult) result;
        String finish = "finish";
        // name of the page's callback for the finished recording; nothing is sent without one
        String callbackName = Coerce.toStr(params.get(finish));
        if (!callbackName.isEmpty()) {
            String fileName = Coerce.toStr(recordResult.fileName);
            String filePath = FileUtils.joinPath("http://tempfile:8080/", fileName);
            JsonBuilder builder = JsonBuilder.create();
            builder.json.addProperty("fileName", fileName);
            builder.json.addProperty("filePath", filePath);
            builder.putNumber("duration", recordResult.durationSeconds);
            builder.putNumber("fileSize", recordResult.sizeKb);
            // Uses invokeCallbackAndRelease with the page's named callback rather than
            // invokeSuccess, since this result is separate from the start call's own reply.
            module.invokeCallbackAndRelease(callbackName, builder.toString());
        }
    }

}
