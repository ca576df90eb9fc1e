/*
 * Drives the recording bridge through a page's callback ids. It checks the answers the page
 * receives, the file left in the temp directory, and the worker threads and recording flag after a
 * recording ends. startPage installs a tone source before the page starts, so every AudioRecord
 * read gets generated samples. Each test grants or denies the microphone permission and calls
 * start. It then stops, cancels or lets maxDuration expire. Three of the four tests end by polling
 * isRecordingAudio, so the next test begins with no recording running. The cancel test reads the
 * worker threads straight from RecorderHolder.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import app.common.AppStorage;
import app.jsbridge.BridgePage;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * lgEMRecordAudio as a page's script calls it, on the root page of a started activity. The microphone is Robolectric's
 * AudioRecord shadow fed with a one-second 440 Hz tone; the encoder is mp3Builder over the native LAME stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioTest {
    private BridgePage page;
    private RecordAudioModule recorder;

    @Before
    public void startPage() {
        // The source must be set before BridgePage.start so the recorder's reads come from it; it
        // hands out 44100 samples in total, then returns 0 on every later read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Running sample index over the whole tone, kept across reads so the sine continues
            // between buffers without a phase jump; a fresh source, and counter, is built for each
            // test.
            int played = 0;

            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                // Caps each read at what is left of one second at 44100 Hz: with 44000 already
                // played and size 1024, count is 100, and the next call returns 0.
                int count = Math.min(size, 44100 - played);
                for (int i = 0; i < count; i++, played++) {
                    // Phase 2π·440·n/44100 gives 440 cycles per 44100 samples; amplitude 8000
                    // stays well inside the short range of ±32767.
                    audio[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * played / 44100.0));
                }
                return count;
            }
        });
        page = BridgePage.start();
        // Fetches the bridge object the page registered under this name, the same one the page's
        // script calls.
        recorder = page.bridge("lgEMRecordAudio");
    }

    @Test
    public void recordsAnMp3AndRefusesASecondStart() throws Exception {
        // Granted before start, unlike aDeniedMicrophoneAnswersFail, which goes through the
        // runtime request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The JSON names page callback ids: success answers the start with the file name, fail
        // answers a refusal, and finish arrives later with the finished file's details.
        recorder.startRecordAudio("{\"success\":\"started\",\"fail\":\"startFailed\",\"finish\":\"finished\"}");
        String fileName = page.await("started").get("fileName").getAsString();
        // Eighteen digits followed by .mp3; the actual name is the assertion message if it does
        // not match.
        assertTrue(fileName, fileName.matches("[0-9]{18}\\.mp3"));
        assertTrue(recorder.isRecordingAudio(""));

        // A second start while the first is running answers its fail id with code -4, and the
        // first recording keeps running to the stop below.
        recorder.startRecordAudio("{\"success\":\"again\",\"fail\":\"refused\"}");
        assertEquals("{\"error\":\"不能重复启动录音\",\"code\":-4}", page.await("refused").toString());

        // Stop answers its own success id with an empty object; the file details come separately
        // through the finish id named at start.
        recorder.stopRecordAudio("{\"success\":\"stopped\",\"fail\":\"stopFailed\"}");
        assertEquals("{}", page.await("stopped").toString());
        JsonObject result = page.await("finished");
        assertEquals(fileName, result.get("fileName").getAsString());
        // filePath is the temp-file URL prefix followed by the same file name reported at start.
        assertEquals("http://tempfile:8080/" + fileName, result.get("filePath").getAsString());
        assertTrue(result.get("duration").getAsDouble() >= 0);
        File file = new File(AppStorage.tempDir, fileName);
        byte[] mp3 = Files.readAllBytes(file.toPath());
        // fileSize is reported in KB with fractions: a 16384-byte file gives 16.0, checked to
        // within 0.001.
        assertEquals(file.length() / 1024d, result.get("fileSize").getAsDouble(), 0.001);
        // One second at 128 kbps is about 16 KB of MPEG-1 Layer III frames (sync 0xFFFB), 44.1 kHz.
        assertTrue(mp3.length > 14000 && mp3.length < 20000);
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xFB, mp3[1] & 0xFF);
        // Bits 3..2 of the third header byte hold the sampling-rate index; 0 is the value checked
        // for.
        assertEquals(0, (mp3[2] >> 2) & 0x3);
        // The worker threads clear the recording flag on their own after the finish answer, so the
        // test polls before it ends.
        waitUntilStopped();
    }

    @Test
    public void maxDurationStopsTheRecordingByItself() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // maxDuration 1 second and no stop call, so the recording must end on its own.
        recorder.startRecordAudio("{\"success\":\"started\",\"finish\":\"finished\",\"maxDuration\":1}");
        page.await("started");
        // Moves the shadow system clock two seconds, past the one-second limit, with no stop call.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(page.await("finished").get("fileSize").getAsDouble() > 0);
        waitUntilStopped();
    }

    @Test
    public void cancelDeletesTheRecordingAndAllowsANewStart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        recorder.startRecordAudio("{\"success\":\"started\"}");
        String fileName = page.await("started").get("fileName").getAsString();
        // Grabbed before cancel so both threads can still be checked after the recorder is torn
        // down.
        Thread recordThread = RecorderHolder.recorder.recordThread, encodeThread = RecorderHolder.recorder.encodeThread;
        recorder.cancelRecordAudio("{\"success\":\"canceled\"}");
        assertEquals("{}", page.await("canceled").toString());
        waitUntilStopped();
        // Cancel leaves no partial file behind in the temp directory.
        assertFalse(new File(AppStorage.tempDir, fileName).exists());
        // the encode thread has ended before the encoder is recycled, and the record thread ends after it
        assertFalse(encodeThread.isAlive());
        // Gives the record thread up to 2 s, since it may end after the encode thread.
        recordThread.join(2000);
        assertFalse(recordThread.isAlive());

        // A new start after cancel must be accepted, so cancel has reset whatever refused the
        // second start in the first test.
        recorder.startRecordAudio("{\"success\":\"restarted\"}");
        assertNotNull(page.await("restarted"));
        // Cancels without callback ids so this test ends with no recording running.
        recorder.cancelRecordAudio("{}");
        waitUntilStopped();
    }

    @Test
    public void aDeniedMicrophoneAnswersFail() throws Exception {
        // With the permission denied, start has to request it at runtime.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        recorder.startRecordAudio("{\"success\":\"started\",\"fail\":\"denied\"}");
        // Runs the posted work so the permission request has been made before it is read back.
        page.pump();
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Delivers a refusal straight to the activity, the way the system dialog's result would
        // arrive.
        page.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("{\"error\":\"没有录音权限\",\"code\":-4}", page.await("denied").toString());
        assertFalse(recorder.isRecordingAudio(""));
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, because the worker threads clear the flag
     * asynchronously; the final assert fails if the flag is still set.
     */
    private void waitUntilStopped() throws InterruptedException {
        for (int i = 0; i < 100 && recorder.isRecordingAudio(""); i++) {
            Thread.sleep(20);
        }
        assertFalse(recorder.isRecordingAudio(""));
    }
}
