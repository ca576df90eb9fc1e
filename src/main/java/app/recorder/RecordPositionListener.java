/*
 * Forwards AudioRecord's periodic notifications to Mp3Recorder, so each period drains newly
 * recorded samples toward the encoder. Marker callbacks do nothing.
 */
package app.recorder;

import android.media.AudioRecord;

/**
 * 录音时回调监听
 */
public class RecordPositionListener implements AudioRecord.OnRecordPositionUpdateListener {
    public final Mp3Recorder recorder;

    public RecordPositionListener(Mp3Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        this.recorder.readAudioData();
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

}
