/*
 * Asks for the audio recording permission from the given activity and wires up the outcome.
 * PermissionGrantCallback receives the grant result along with the config, finish callback, start
 * task and error callback. WrapErrorCallback wraps request errors before they reach errorCallback.
 */
package app.recorder;

import androidx.fragment.app.FragmentActivity;

import app.permission.PermissionHelper;
import app.util.collection.function.ValueConsumer;

public final class RecordStartTask implements Runnable {

    public RecordStartTask(android.app.Activity activity, RecordConfig config, ValueConsumer callback, Runnable startTask, ValueConsumer errorCallback) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;
        this.startTask = startTask;
        this.errorCallback = errorCallback;
    }

    public final android.app.Activity activity;

    public final RecordConfig config;

    public final ValueConsumer callback;

    public final Runnable startTask;

    public final ValueConsumer errorCallback;


    @Override
    public void run() {
        String permission = "android.permission.RECORD_AUDIO";
        // The cast holds on the path from StartRecordListener, which checks instanceof
        // FragmentActivity first.
        PermissionHelper.requestFromActivity(((FragmentActivity) this.activity), new String[]{permission}, new PermissionGrantCallback(this.config, this.callback, this.startTask, this.errorCallback), new WrapErrorCallback(this.errorCallback));
    }
}
