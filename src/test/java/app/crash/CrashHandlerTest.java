/*
 * Tests the default uncaught-exception handler in its two modes. In each mode the crash text is
 * written to crash.txt. With the storage flags ready and enabled, the next root activity start
 * opens CrashDebugActivity, which shows the crash. Otherwise the crash also goes to the remote log
 * as a "nativeCrash" entry whose exception starts with "app_crash:", and is then passed to the
 * previous handler. setUp calls freshProcess before each test, and afterwards the default handler
 * is expected to be a CrashHandler.
 */
package app.crash;

import static app.main.ShellTestSupport.nextStarted;
import static app.main.ShellTestSupport.run;
import static app.main.ShellTestSupport.startFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.AppStorage;
import app.main.ShellTestSupport;

import com.aliyun.sls.android.producer.Log;
import com.bradebex.eduer.EduerRootActivity;
import com.bradebex.loganem.base.CrashDebugActivity;
import com.framework.log.LogClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The crash handler installed at start: crash.txt, the remote log, the hand-on, the dev screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Before
    public void setUp() {
        ShellTestSupport.freshProcess();
    }

    /**
     * crash.txt lies in the parent of the external Documents folder; the whole file is read as
     * UTF-8.
     */
    private static String crashFile() throws Exception {
        File dir = AppStorage.application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getParentFile();
        return new String(Files.readAllBytes(new File(dir, "crash.txt").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void inDevModeTheCrashIsKeptAndTheNextRootStartShowsIt() throws Exception {
        // This test treats both flags set as dev mode.
        AppStorage.isReady = true;
        AppStorage.isEnabled = true;
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // Calls the handler directly on the test thread; in this mode it must return, because the
        // test goes on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(crashFile().contains("IllegalStateException: boom"));

        Robolectric.buildActivity(EduerRootActivity.class).setup();
        // Runs queued work without advancing time, so the root activity's start-up can launch the
        // crash screen.
        run(Duration.ZERO);
        Intent crashScreen = nextStarted();
        assertEquals(CrashDebugActivity.class.getName(), crashScreen.getComponent().getClassName());
        CrashDebugActivity debug = startFrom(crashScreen, CrashDebugActivity.class);
        ViewGroup content = debug.findViewById(android.R.id.content);
        // The crash screen's first content child is a TextView holding the trace.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("IllegalStateException: boom"));
    }

    @Test
    public void outsideDevModeTheCrashIsLoggedWrittenAndHandedOn() throws Exception {
        // The previous handler throws so that the test can see the crash was handed on and get
        // control back.
        Thread.UncaughtExceptionHandler previous = (thread, error) -> {
            // the system's handler ends the process; here it ends the call
            throw new IllegalArgumentException("handed on: " + error.getMessage());
        };
        // The handler forwards to this static field, so setting it decides where the crash is
        // handed on.
        CrashHandler.defaultHandler = previous;
        try {
            new CrashHandler().uncaughtException(Thread.currentThread(), new RuntimeException("fatal"));
            // Reached only if the handler returned without calling the previous handler.
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("handed on: fatal", expected.getMessage());
        }
        assertTrue(crashFile().contains("RuntimeException: fatal"));
        // Picks the buffered remote-log entry whose exception text contains "fatal"; get() throws
        // if there is no such entry.
        Log log = LogClient.instance.producerClient.logs.stream().filter(l -> l.content.get("exception").contains("fatal")).findFirst().get();
        assertEquals("nativeCrash", log.content.get("type"));
        assertTrue(log.content.get("exception").startsWith("app_crash:"));
    }
}
