/*
 * Runs a barcode scan loop between the main thread and a separate decode thread. The constructor
 * starts the decode thread and the camera preview and posts a PreviewRefreshTask. The decode
 * thread's handler receives preview frames as R.id.decode, decodes the part inside the scan box
 * and posts decode_succeeded or decode_failed back to this main-thread handler. A failure asks the
 * camera for another frame, and a success hands the text to the controller without asking for
 * more. state is shared between these steps, and quit sets it to 3 so that late messages are
 * ignored.
 */
package app.camera.scan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.camera.scan.manager.CameraManager;
import app.scan.view.PointCollector;

import com.bradebex.loganem.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan on the main thread: asks the camera for preview frames, has them decoded on the
 * decode thread and reports the first decoded text to the controller.
 */
public final class ScanDecoder extends Handler {
    public static final String TAG = ScanDecoder.class.getSimpleName();

    public final CameraController controller;
    public final DecodeThread decodeThread;
    public final CameraManager camera;
    /**
     * 1 previewing, 2 decoded, 3 done
     */
    public int state;

    public ScanDecoder(CameraController controller, Collection<BarcodeFormat> decodeFormats, Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.controller = controller;
        this.camera = cameraManager;
        // the controller passes no formats, hints or character set: every format is tried
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // This hint makes the reader pass the points it finds while decoding to a PointCollector
        // built on the controller's preview.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new PointCollector(controller.preview));
        this.decodeThread = new DecodeThread(hints);
        // getHandler needs this thread's looper, so the thread is started here, before any frame
        // can be routed to it.
        this.decodeThread.start();
        this.state = 1;
        // requestPreviewFrame does nothing unless the preview is running, so the preview is
        // started before any frame is asked for.
        cameraManager.startPreview();
        post(new PreviewRefreshTask(this));
    }

    @Override
    public void handleMessage(Message message) {
        // Once quit has set state to 3, results still in flight from the decode thread are
        // dropped, so the controller hears nothing after quitting.
        if (state == 3) {
            return;
        }
        if (message.what == R.id.decode_succeeded) {
            state = 2;
            controller.reportResult(true, ((Result) message.obj).getText(), null);
        } else if (message.what == R.id.decode_failed) {
            // 解码失败，请求下一帧
            state = 1;
            // The camera's callback is one-shot, so each failed frame leads to exactly one new
            // request in this loop.
            camera.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quit() {
        state = 3;
        // The preview is stopped before the decode looper quits, so no new frames are produced for
        // a thread that is shutting down.
        camera.stopPreview();
        decodeThread.quit();
        try {
            // The wait lasts at most 500 ms, and an interruption only ends the wait early.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Removes results that the decode thread posted before it stopped; state 3 would ignore
        // them anyway.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * The decode thread; its handler decodes the frames sent as R.id.decode.
     */
    public final class DecodeThread extends HandlerThread {
        public final MultiFormatReader multiFormatReader = new MultiFormatReader();
        public Handler handler;

        public DecodeThread(Map<DecodeHintType, Object> hints) {
            super("DecodeThread");
            multiFormatReader.setHints(hints);
        }

        /**
         * Synchronized, so the handler is created only once, lazily, on this thread's looper.
         */
        public synchronized Handler getHandler() {
            if (handler == null) {
                handler = new Handler(getLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == R.id.decode) {
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        }
                    }
                };
            }
            return handler;
        }

        public void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            PlanarYUVLuminanceSource source = camera.buildLuminanceSource(data, width, height);
            if (source != null) {
                try {
                    rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException re) {
                    // no code in this frame
                } finally {
                    // Resetting in finally clears the reader's state after every frame, whether or
                    // not a code was found.
                    multiFormatReader.reset();
                }
            }
            if (rawResult != null) {
                Message.obtain(ScanDecoder.this, R.id.decode_succeeded, rawResult).sendToTarget();
            } else {
                Message.obtain(ScanDecoder.this, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
