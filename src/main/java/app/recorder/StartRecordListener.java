/*
 * Handles startRecordAudio. It reads the optional maxDuration into a RecordConfig and builds the
 * objects that answer the page. If no recorder is installed and the top activity is a
 * FragmentActivity, it queues a RecordStartTask through ThreadUtil.runOnMain. Otherwise the page
 * gets an error with code -4 through RecordErrorReporter.
 */
package app.recorder;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;
import app.route.ActivityStack;

import java.util.Map;

public final class StartRecordListener
        implements BridgeHandler.ApiHandler {
    public StartRecordListener(RecordAudioModule module) {
        this.module = module;
    }

    public final RecordAudioModule module;

    @Override
    public void handle(Map origParams) {
        RecordAudioModule module = this.module;
        // Stays 0 when maxDuration is absent; longValue drops any fraction, so for example 60.9
        // gives 60.
        long maxDelaySeconds = (long) 0;
        String maxDurationKeyword = "maxDuration";
        if (origParams.containsKey(maxDurationKeyword)) {
            maxDelaySeconds = Coerce.toNumber(origParams.get(maxDurationKeyword)).longValue();
        }
        RecordConfig config = new RecordConfig();
        config.delaySeconds = maxDelaySeconds;
        // These answer the page later: the file name once recording starts, the finished result,
        // and any failure.
        RecordingFileNameTask fileNameTask = new RecordingFileNameTask(module, origParams);
        RecordFinishCallback finishCallback = new RecordFinishCallback(module, origParams);
        RecordErrorReporter errorReporter = new RecordErrorReporter(module, origParams);
        String tag = RecorderHolder.TAG;
        // only one recording may run at a time
        synchronized (RecorderHolder.class) {
            Exception error;
            if (RecorderHolder.recorder == null) {
                Activity activity = ActivityStack.getTopActivity();
                // Needed because RecordStartTask casts the activity to FragmentActivity for the
                // permission request.
                if (activity instanceof FragmentActivity) {
                    ThreadUtil.runOnMain(new RecordStartTask(activity, config, finishCallback, fileNameTask, errorReporter));
                } else {
                    error = new Exception("无法检查权限");
                    errorReporter.accept(error);
                }
            } else {
                error = new Exception("不能重复启动录音");
                errorReporter.accept(error);
            }
        }
    }
}
