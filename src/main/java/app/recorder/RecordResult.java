/*
 * Describes a finished MP3: its name, its duration in seconds and its size in KB from the file
 * length. For example, 51200 bytes gives 50.0. A missing file has length 0, which gives 0.0.
 */
package app.recorder;

import java.io.File;

public class RecordResult {
    public final String fileName;
    public final double durationSeconds, sizeKb;

    public RecordResult(String fileName, String filePath, double durationSeconds) {
        this.fileName = fileName;
        this.durationSeconds = durationSeconds;
        File file = new File(filePath);
        long length = 0L;
        try {
            length = file.length();
        } catch (Exception e) {
        }
        this.sizeKb = length / 1024d;
    }
}
