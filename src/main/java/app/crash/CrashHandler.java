/*
 * Handles an uncaught throwable in three separately guarded steps, so a failure in one does not
 * skip the next. It reports the throwable through Logger, renders its stack trace and each nested
 * cause into crashLog, and saves that text as UTF-8 crash.txt. Unless the app is flagged ready, it
 * then passes the crash to the saved previous handler and asks the activity stack to exit with
 * code 1.
 */
package app.crash;

import android.os.Environment;

import app.common.AppStorage;
import app.hybrid.FileUtils;
import app.hybrid.Logger;
import app.route.ActivityStack;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Holds the last formatted trace and stays empty until a crash has been handled.
     */
    public static String crashLog = "";
    public static Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        try {
            Logger.logException("app_crash", "", throwable);
        } catch (Exception e) { }

        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            Throwable cause = throwable.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            crashLog = stringWriter.toString();
        } catch (Exception e ) {
            e.printStackTrace();
        }

        try {
            // The parent of the app's external Documents folder. If that folder is null, this line
            // throws and the catch skips the write.
            String workingPath = AppStorage.application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getParentFile().getAbsolutePath();
            String path = workingPath + File.separator + "crash.txt";
            File file = new File(path);
            byte[] dataToSave = crashLog.getBytes(StandardCharsets.UTF_8);
            FileUtils.writeBytes(dataToSave, file);
        } catch (Exception e ) {
            e.printStackTrace();
        }

        // A ready app stops here, with neither forwarding nor exit.
        if (Boolean.TRUE.equals(AppStorage.isReady)) {
            return;
        }

        if ((defaultHandler != null) && !AppStorage.isReady){
            defaultHandler.uncaughtException(thread, throwable);
        }

        ActivityStack.exitApp(1);

    }
}
