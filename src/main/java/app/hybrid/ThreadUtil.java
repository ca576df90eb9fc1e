/*
 * Provides one main-thread Handler and one background HandlerThread with its Handler, all created
 * when the class is first loaded. Its helpers run a task inline if the caller is already on the
 * target thread and post it otherwise.
 */
package app.hybrid;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadUtil {

    public static final Handler mainHandler;//UI线程Handler

    public static final HandlerThread backgroundThread;//后台HandlerThread
    public static final Handler backgroundHandler;//后台线程Handler

    static {
        mainHandler = new Handler(Looper.getMainLooper());

        backgroundThread = new HandlerThread("lgEMBackgroundThread");
        // The thread has to be started before getLooper, which returns null for a thread that was
        // never started.
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    //在后台线程执行
    public static void runOnBackground(Runnable runnable) {
        // Running inline lets a task already on the background thread skip ahead of anything
        // queued there, while posted tasks run in order.
        if (Looper.myLooper() == backgroundThread.getLooper()) {//已在后台线程则直接执行
            runnable.run();
        } else {
            backgroundHandler.post(runnable);
        }
    }

    //在主线程执行
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {//已在主线程则直接执行
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void logIfNotMain(String tag, String message) {
        // Logs only when called off the main thread, as a check on code expected to run on the UI
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.error(tag, message);
        }
    }

}
