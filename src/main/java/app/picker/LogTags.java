/*
 * Holds the log tag that the picker error handlers pass to Logger.
 */
package app.picker;

public class LogTags {
    public static final String TAG = "n";
}
