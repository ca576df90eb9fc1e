/*
 * Sends log messages to logcat and to an optional LogSink listener. verbose, info and warn reach
 * logcat only when AppStorage.isDebug is set, while error and logException always do. The listener
 * gets Android Log priority numbers: 3 from verbose, 4 from info, 5 from warn, 6 from error and
 * logException.
 */
package app.hybrid;

import android.util.Log;

import app.common.AppStorage;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

	public static LogSink listener;
	public static boolean enabled;

	public static void verbose(String tag, String msg) {
		// A null tag or message becomes "" before use.
		if (AppStorage.isDebug || listener != null) {
			tag = Coerce.toStr(tag);
			msg = Coerce.toStr(msg);
		}

		if (AppStorage.isDebug) {
			Log.d(tag, msg);
		}

		if (listener != null) {
			listener.log(3, tag, msg);
		}

	}

	public static void info(String tag, String msg) {
		if (AppStorage.isDebug || listener != null) {
			tag = Coerce.toStr(tag);
			msg = Coerce.toStr(msg);
		}

		if (AppStorage.isDebug) {
			Log.i(tag, msg);
		}

		if (listener != null) {
			listener.log(4, tag, msg);
		}

	}

	public static void warn(String tag, String msg) {
		if (AppStorage.isDebug || listener != null) {
			tag = Coerce.toStr(tag);
			msg = Coerce.toStr(msg);
		}

		if (AppStorage.isDebug) {
			Log.w(tag, msg);
		}

		if (listener != null) {
			listener.log(5, tag, msg);
		}

	}

	public static void error(String tag, String msg) {
		tag = Coerce.toStr(tag);
		msg = Coerce.toStr(msg);
		Log.e(tag, msg);
		if (listener != null) {
			listener.log(6, tag, msg);
		}

	}

	/**
	 * A null error makes the loop throw; that is caught, and an empty trace is still logged.
	 */
	public static void logException(String tag, String msg, Throwable error) {
		tag = Coerce.toStr(tag);
		StringWriter stringWriter = null;
		PrintWriter printWriter = null;

		String trace;
		try {
			stringWriter = new StringWriter();
			stringWriter.write(Coerce.toStr(msg));
			stringWriter.write("\n");
			printWriter = new PrintWriter(stringWriter);

			// prints the throwable, then each of its causes in turn
			do {
				error.printStackTrace(printWriter);
				error = error.getCause();
			} while(error != null);

			trace = stringWriter.toString();
		} catch (Exception e) {
			e.printStackTrace();
			trace = "";
		} finally {
			Coerce.closeQuietly(stringWriter);
			Coerce.closeQuietly(printWriter);
		}
		Log.e(tag, trace);
		if (listener != null) {
			listener.log(6, tag, trace);
		}

	}

	public interface LogSink {
		void log(int level, String tag, String msg);
	}
}
