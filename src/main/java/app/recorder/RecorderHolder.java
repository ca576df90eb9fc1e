package app.recorder;

import app.util.collection.function.ValueConsumer;

public class RecorderHolder {
    public static final String TAG = "s";

    public static Mp3Recorder recorder;

    /**
     * 发送录音操作消息
     */
    public static void postToRecorder(int type, Runnable task, ValueConsumer<Exception> end) {
        // With no active recorder the callback gets the error, so the page's call is answered.
        if (recorder != null) {
            recorder.sendMessage(type, new RunThenCallback(task, end));
        } else if (end != null) {
            end.accept(new Exception("没有正在进行的录音"));
        }
    }

}
