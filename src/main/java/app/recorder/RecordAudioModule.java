/*
 * Exposes audio recording to JavaScript. The start, stop and cancel calls parse the page's JSON
 * and hand it to invokeSafely with a matching listener. isRecordingAudio instead answers at once
 * from RecorderHolder's shared recorder. Provider creates the module for a JsBridge and declares
 * its bridge name and the four callable methods.
 */
package app.recorder;

import android.webkit.JavascriptInterface;

import app.hybrid.JsonUtils;
import app.jsbridge.BridgeDescriptor;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

public class RecordAudioModule
        extends BridgeHandler {
    @JavascriptInterface
    public boolean isRecordingAudio(String str) {
        return RecorderHolder.recorder != null;
    }

    public RecordAudioModule(JsBridge owner) {
        super(owner);
    }

    @JavascriptInterface
    public void cancelRecordAudio(String jsonText) {
        invokeSafely(false, JsonUtils.stringToMap(jsonText), "cancelRecordAudio", new CancelRecordListener(this));
    }

    @JavascriptInterface
    public void startRecordAudio(String jsonText) {
        invokeSafely(true, JsonUtils.stringToMap(jsonText), "startRecordAudio", new StartRecordListener(this));
    }

    @JavascriptInterface
    public void stopRecordAudio(String jsonText) {
        invokeSafely(false, JsonUtils.stringToMap(jsonText), "stopRecordAudio", new StopRecordListener(this));
    }


    public static class Provider implements BridgeDescriptor {
        @Override
        public BridgeHandler createBridge(JsBridge owner) {
            return new RecordAudioModule(owner);
        }

        @Override
        public Object[] getMethods() {
            return new Object[]{"startRecordAudio", "stopRecordAudio", "cancelRecordAudio", "isRecordingAudio"};
        }

        @Override
        public String getName() {
            return "lgEMRecordAudio";
        }
    }
}
