/*
 * Answers a failed cancelRecordAudio call. The error, cast to Exception, goes back to the page
 * against the original params with its localized message and code -4.
 */
package app.recorder;

import app.util.collection.function.ValueConsumer;

import java.util.Map;

public final class CancelErrorReporter implements ValueConsumer {

    public CancelErrorReporter(RecordAudioModule module, Map params) {
        this.module = module;
        this.params = params;
    }

    public final RecordAudioModule module;

    public final Map params;

    @Override
    public void accept(Object o) {
        RecordAudioModule module = this.module;
        Map params = this.params;
        Exception error = (Exception) o;
        module.failWithCode(params, error.getLocalizedMessage(), -4);
    }

}
