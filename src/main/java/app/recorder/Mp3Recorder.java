/*
 * Records mono 16-bit PCM at 44100 Hz from the microphone and encodes it with a native MP3 encoder
 * into a timestamped file in the temp directory. Two HandlerThreads split the work. The record
 * thread handles the codes from sendMessage: 0 starts, 1 or 2 stops, 3 cancels and 4 finishes. The
 * encode thread encodes audio chunks and completes the file. Periodic AudioRecord callbacks feed
 * chunks to the encoder. A stop drains the last samples and queues completion, and the encoder
 * then sends 4 back so that finish hands a RecordResult to the callback. Start failures, stop
 * failures, cancel and finish all end in release, which tears down every resource and clears
 * RecorderHolder.recorder.
 */
package app.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.common.AppStorage;
import app.hybrid.FileUtils;
import app.hybrid.Logger;
import app.util.collection.function.ValueConsumer;

import com.bradebex.lame4android.mp3Builder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Mp3Recorder {
    public static final String TAG = "q";

    /**
     * finish calls this on the record thread.
     */
    public final ValueConsumer<RecordResult> callback;
    public AudioRecord audioRecord;
    public mp3Builder encoder;
    public HandlerThread recordThread, encodeThread;
    public Handler recordHandler, encodeHandler;

    /**
     * The AudioRecord buffer size, and also the number of shorts readAudioData asks for in each
     * read.
     */
    public int bufferSize = 0;
    /**
     * A value above 0 makes start schedule an automatic stop after that many seconds.
     */
    public long startTimeMillis, delaySeconds = 0;
    public final String filePath, fileName;

    public Mp3Recorder(RecordConfig config, ValueConsumer<RecordResult> callback) {
        if (null != config) {
            this.delaySeconds = config.delaySeconds;
        }
        this.callback = callback;
        // The name comes from the current time down to the millisecond. filePath, in the temp
        // directory, is fixed for the recorder's life.
        this.fileName = new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.US).format(new Date()) + ".mp3";
        this.filePath = AppStorage.tempDir + File.separator + this.fileName;

        this.recordThread = new HandlerThread("RecordAudioThread");
        this.recordThread.start();
        this.recordHandler = new Handler(recordThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message whose obj is not a ValueConsumer, null included, is dropped, so every
                // request needs a non-null callback to run.
                if (!(msg.obj instanceof ValueConsumer)) return;
                switch (msg.what) {
                    // Code 2 is the delayed automatic stop posted by start; it is handled like an
                    // explicit stop.
                    case 0:
                        start((ValueConsumer<Exception>) msg.obj);
                        break;
                    case 1:
                    case 2:
                        stop((ValueConsumer<Exception>) msg.obj);
                        break;
                    case 3:
                        cancel((ValueConsumer<Exception>) msg.obj);
                        break;
                    case 4:
                        finish((ValueConsumer<Exception>) msg.obj);
                        break;
                }
            }

            /**
             * 开始录音
             */
            private void start(ValueConsumer<Exception> end) {
                try {
                    // The encoder is created once per recorder. A 0 handle from nLameInit means
                    // native init failed.
                    if (null == encoder) {
                        long lame = mp3Builder.nLameInit(filePath);
                        if (lame == 0L) {
                            throw new mp3Builder.LameBuildException();
                        }
                        encoder = new mp3Builder(lame, filePath);
                    }
                    // The encoder is set to 44100 Hz in and out, one channel and 128 kbps. Each
                    // call first checks disposed, so a recycled handle is never touched.
                    if (!encoder.disposed) {
                        mp3Builder.nSetInSampleRate(encoder.nativeHandle, 44100);
                    }
                    if (!encoder.disposed) {
                        mp3Builder.nSetOutSampleRate(encoder.nativeHandle, 44100);
                    }
                    if (!encoder.disposed) {
                        mp3Builder.nSetChannels(encoder.nativeHandle, 1);
                    }
                    if (!encoder.disposed) {
                        mp3Builder.nSetBitRate(encoder.nativeHandle, 128);
                    }
                    if (!encoder.disposed) {
                        mp3Builder.nSetQuality(encoder.nativeHandle, 2);
                    }
                    if (!encoder.disposed) {
                        mp3Builder.nSetNumSamples(encoder.nativeHandle, 1000);
                    }
                    if (!encoder.disposed) {
                        mp3Builder.nSetMode(encoder.nativeHandle, 0);
                    }
                    // A nonzero return from nInitParams, or a disposed encoder, turns into an
                    // exception that takes the release path below.
                    if (encoder.disposed || mp3Builder.nInitParams(encoder.nativeHandle) != 0) {
                        throw new mp3Builder.LameEncodeException();
                    }
                    // The device minimum is multiplied by 1000, and the same bufferSize feeds both
                    // AudioRecord and readAudioData.
                    bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    bufferSize = bufferSize * 1000;
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                    // A notification comes every 1000 frames, about every 22.7 ms at 44100 Hz
                    // (1000 / 44100 s). The listener runs on the record thread, whose looper
                    // existed when the AudioRecord was created.
                    audioRecord.setPositionNotificationPeriod(1000);
                    audioRecord.setRecordPositionUpdateListener(new RecordPositionListener(Mp3Recorder.this));
                    audioRecord.startRecording();
                    startTimeMillis = System.currentTimeMillis();
                    // For example, a delay of 30 seconds posts code 2 after 30000 ms. Nothing is
                    // posted if a stop or cancel is already queued.
                    if (delaySeconds > 0 && recordHandler != null && !recordHandler.hasMessages(1)
                            && !recordHandler.hasMessages(3) && !recordHandler.hasMessages(2)) {
                        Message message = Message.obtain(recordHandler, 2, new ForwardErrorCallback(end));
                        recordHandler.sendMessageDelayed(message, delaySeconds * 1000);
                    }
                    // Calling end with null tells the caller that recording started.
                    if (null != end) {
                        end.accept(null);
                    }
                } catch (Throwable e) {
                    Logger.logException(TAG, "", e);
                    // On failure every thread, handler and native resource is torn down, so this
                    // recorder cannot be restarted. An Error too (the native library failing to
                    // load) is answered and clears the holder, so a later start is not refused.
                    release();
                    if (end != null) {
                        end.accept(e instanceof Exception ? (Exception) e : new Exception(e));
                    }
                }
            }

            /**
             * 结束录音
             */
            private void stop(ValueConsumer<Exception> end) {
                try {
                    // The order matters. Recording stops, the remaining samples are queued as a
                    // chunk, and then completion code 1 is queued behind every pending chunk.
                    // Because the encode looper runs messages in order, nComplete runs only after
                    // all audio is encoded.
                    stopRecording();
                    readAudioData();
                    Handler handler = encodeHandler;
                    Message message = Message.obtain(handler, 1, end);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Logger.logException(TAG, "", e);
                    FileUtils.deletePath(filePath);
                    if (end != null) {
                        end.accept(e);
                    }
                    release();
                }
            }

            /**
             * 取消录音
             */
            private void cancel(ValueConsumer<Exception> end) {
                // Cancel deletes the file and releases everything whether or not stopping
                // succeeded; end hears of success or of the error.
                try {
                    stopRecording();
                    if (end != null) {
                        end.accept(null);
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, "", e);
                    if (end != null) {
                        end.accept(e);
                    }
                }
                FileUtils.deletePath(filePath);
                release();
            }

            /**
             * 回调录音结果
             */
            private void finish(ValueConsumer<Exception> end) {
                try {
                    // Duration is measured from start to finish, so it includes the final
                    // encoding. For example, 12500 ms gives 12.5 seconds. The file is kept for the
                    // callback.
                    long currentTimeMillis = System.currentTimeMillis();
                    if (callback != null) {
                        RecordResult result = new RecordResult(fileName, filePath,
                                (currentTimeMillis - startTimeMillis) / 1000.0);
                        callback.accept(result);
                    }
                    if (null != end) {
                        end.accept(null);
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, "", e);
                    FileUtils.deletePath(filePath);
                    if (null != end) {
                        end.accept(e);
                    }
                }
                release();
            }
        };

        this.encodeThread = new HandlerThread("EncodeAudioThread");
        this.encodeThread.start();
        this.encodeHandler = new Handler(this.encodeThread.getLooper()) {
            @Override
            public void handleMessage(Message paramMessage) {
                super.handleMessage(paramMessage);
                Object obj = paramMessage.obj;
                ValueConsumer<Exception> valueConsumer = null;
                switch (paramMessage.what) {
                    // Each chunk encodes only its first sampleCount samples from its own array.
                    case 0:
                        if (null != encoder && obj instanceof AudioChunk) {
                            AudioChunk audioChunk = (AudioChunk) obj;
                            if (!encoder.disposed) {
                                mp3Builder.nEncode(encoder.nativeHandle, audioChunk.samples, null, audioChunk.sampleCount);
                            }
                        }
                        return;
                    // After the file is completed, code 4 goes back to the record thread with the
                    // same callback, so finish runs there.
                    case 1:
                        if (encoder != null && !encoder.disposed) {
                            mp3Builder.nComplete(encoder.nativeHandle);
                        }
                        if (obj instanceof ValueConsumer) {
                            valueConsumer = (ValueConsumer<Exception>) obj;
                        }
                        Mp3Recorder.this.sendMessage(4, valueConsumer);
                        return;
                    // Code 2 on this handler aborts encoding through nCancel.
                    case 2:
                        if (null != encoder && !encoder.disposed) {
                            mp3Builder.nCancel(encoder.nativeHandle);
                        }
                        return;
                }
            }
        };
    }

    /**
     * 录音结束，清空缓存
     */
    public final void release() {
        // Every step checks for null or disposed and clears its field afterward, so calling
        // release more than once is harmless.
        if (null != audioRecord) {
            stopRecording();
            if (null != audioRecord && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
            }
            audioRecord = null;
        }
        if (null != this.recordHandler) {
            this.recordHandler.removeCallbacksAndMessages(null);
            this.recordHandler = null;
        }
        if (null != this.recordThread) {
            // The record looper ends once the message that called release returns.
            this.recordThread.quitSafely();
            this.recordThread = null;
        }
        if (null != this.encodeHandler) {
            this.encodeHandler.removeCallbacksAndMessages(null);
            this.encodeHandler = null;
        }
        if (null != this.encodeThread) {
            // The encode looper ends after the chunk in hand, and the join waits for it, so the
            // encoder is not recycled while nEncode still uses its handle.
            this.encodeThread.quitSafely();
            try {
                this.encodeThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            this.encodeThread = null;
        }
        // The disposed flag keeps nativeRecycle to one call per handle.
        if (null != encoder && !encoder.disposed) {
            mp3Builder.nativeRecycle(encoder.nativeHandle);
            encoder.disposed = true;
        }
        RecorderHolder.recorder = null;
    }

    /**
     * 停止录音
     */
    public final void stopRecording() {
        // stop is called only on an initialized AudioRecord.
        if (null != this.audioRecord && this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            this.audioRecord.stop();
        }
    }

    /**
     * Each chunk owns a freshly allocated array, so the encode thread reads it with no sharing.
     * sampleCount is how many leading samples are valid.
     */
    public static class AudioChunk {
        public final short[] samples;
        public final int sampleCount;

        public AudioChunk(short[] samples, int sampleCount) {
            this.samples = samples;
            this.sampleCount = sampleCount;
        }
    }

    /**
     * 读取录制的音频数据
     */
    public final void readAudioData() {
        try {
            // Read mode 1 is AudioRecord.READ_NON_BLOCKING, so only samples ready now are
            // returned. A result of 0 or an error code posts nothing, and exceptions are swallowed
            // so later periodic calls still run.
            short[] buffer = new short[bufferSize];
            int audioRead = audioRecord.read(buffer, 0, bufferSize, 1);
            if (audioRead > 0) {
                AudioChunk audioChunk = new AudioChunk(buffer, audioRead);
                Message message = Message.obtain(this.encodeHandler, 0, audioChunk);
                this.encodeHandler.sendMessage(message);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 发送录音操作message
     */
    public void sendMessage(int type, ValueConsumer<Exception> end) {
        // A request is ignored while a stop (1) or cancel (3) is queued, and after release, when
        // recordHandler is null. In either case end is never called.
        if (recordHandler != null && !recordHandler.hasMessages(1) && !recordHandler.hasMessages(3)) {
            Message message = Message.obtain(recordHandler, type, end);
            recordHandler.sendMessage(message);
        }
    }

}
