/*
 * Acts on the answer to the audio permission request. On a grant it installs a new Mp3Recorder in
 * RecorderHolder, then posts the start task with code 0. On a refusal it sends an error to
 * errorCallback, if there is one.
 */
package app.recorder;

import app.util.collection.function.ValueConsumer;

public final class PermissionGrantCallback
        implements ValueConsumer {
    public PermissionGrantCallback(RecordConfig config, ValueConsumer callback, Runnable task, ValueConsumer errorCallback) {
        this.config = config;
        this.callback = callback;
        this.task = task;
        this.errorCallback = errorCallback;
    }

    public final RecordConfig config;

    public final ValueConsumer callback;

    public final Runnable task;

    public final ValueConsumer errorCallback;

    public void accept(Object msg) {
        RecordConfig mConfig = this.config;
        ValueConsumer mCallback = this.callback;
        Runnable mTask = this.task;
        ValueConsumer mErrorCallback = this.errorCallback;
        if (((Boolean) msg).booleanValue()) {
            // Set before posting so that the task already sees the recorder, as
            // RecordingFileNameTask does when it reads fileName.
            RecorderHolder.recorder = new Mp3Recorder(mConfig, mCallback);
            RecorderHolder.postToRecorder(0, mTask, mErrorCallback);
            return;
        }
        if (mErrorCallback == null) return;
        mErrorCallback.accept(new Exception("没有录音权限"));
    }
}
