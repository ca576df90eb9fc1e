/*
 * A delaySeconds above zero makes Mp3Recorder stop itself after that many seconds.
 */
package app.recorder;

public class RecordConfig {
    public long delaySeconds = 0;
}
