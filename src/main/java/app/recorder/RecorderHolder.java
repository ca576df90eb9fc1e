package app.recorder;

import app.util.collection.function.ValueConsumer;

public class RecorderHolder {
    public static final String TAG = "s";

    public static Mp3Recorder recorder;

    /**
     * 发送录音操作消息
     */
    public static void postToRecorder(int type, Runnable task, ValueConsumer<Exception> end) {
        // Does nothing when no recorder is active, and then neither the task nor the callback
        // runs.
        if (recorder != null) {
            recorder.sendMessage(type, new RunThenCallback(task, end));
        }
    }

}
