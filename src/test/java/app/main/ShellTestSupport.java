package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.crash.CrashHandler;
import app.dialog.AgreementDialog;
import app.hybrid.KeyValueStore;
import app.route.ActivityStack;
import app.update.UpdateManager;
import app.update.UpdateState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * What the shell tests share: the process-wide state a fresh process would have, the running of
 * the main looper's clock, the agreement dialog, and the activity a shell started last.
 */
public final class ShellTestSupport {
    private ShellTestSupport() {
    }

    /** Static state outlives a Robolectric test; a new process would start without it. */
    public static void freshProcess() {
        ActivityStack.createdActivities.clear();
        ActivityStack.resumedActivities.clear();
        // This is reset so a leftover click time cannot affect the first click of a test.
        ActivityStack.lastClickTime = 0L;
        KeyValueStore.files.clear();
        for (UpdateState state : new UpdateState[]{UpdateManager.rootState, UpdateManager.adState}) {
            // Listeners are cleared so activities from earlier tests are no longer called back.
            state.setStatus(0, null);
            state.listeners.clear();
        }
        CrashHandler.crashLog = "";
    }

    public static void run(Duration time) {
        // Runs the main looper's tasks that fall due within the given time. Duration.ZERO runs
        // only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The agreement dialog on screen, answered with its first ("同意") or second button. */
    public static AgreementDialog answerChoice(boolean agree) {
        // Idling first lets the dialog's pending show run.
        run(Duration.ZERO);
        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        (agree ? dialog.firstButton : dialog.secondButton).performClick();
        // 500 ms lets the work delayed after the click run.
        run(Duration.ofMillis(500));
        return dialog;
    }

    public static Intent nextStarted() {
        // The intent is taken off the list, and null means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity a shell asked for, as the system would. */
    public static <T extends Activity> T startFrom(Intent intent, Class<T> type) {
        // Robolectric does not launch activities from startActivity, so it is built here from the
        // intent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run(Duration.ZERO);
        return activity;
    }
}
