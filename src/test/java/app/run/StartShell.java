/*
 * Runs an app shell's launch flow headless and reports what ends up on screen. The shell property
 * picks the launcher and the seconds property the run time. The loop advances the main looper in
 * 100 ms steps. Whenever the app has asked to start an activity, it builds that activity from the
 * recorded intent and makes it the top one. After the loop, the text and web views of the top
 * activity are printed, then those of any showing dialog. The top activity's decor view is then
 * drawn into a PNG.
 */
package app.run;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradebex.tuoeryouLib.tuoeryouLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.main.MainActivity;

/**
 * Starts an app shell as a user would, in Robolectric: the launcher activity with the manifest's Application, then
 * every activity it starts, while the main looper's clock runs forward. Prints the texts on screen and writes a PNG of
 * the window to target/. Not part of the test run; started by name:
 * mvn test -Dtest=StartShell -Dshell=main|second [-Dseconds=5]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartShell {

    @Test
    public void start() throws Exception {
        // Any shell value other than second, including a missing one, runs the main launcher.
        boolean second = "second".equals(System.getProperty("shell", "main"));
        // A value that is not a whole number throws NumberFormatException before anything starts.
        int seconds = Integer.parseInt(System.getProperty("seconds", "5"));
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Activity> launcher = second ? tuoeryouLaunchActivity.class : MainActivity.class;
        Activity top = Robolectric.buildActivity(launcher).setup().get();
        // seconds×10 steps of 100 ms each: the default 5 gives 50 steps, 5 s of looper time.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Robolectric only records a requested activity start, so the intent is taken here and
            // the activity is built by hand; at most one is picked up per step.
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            // Intents without an explicit component are skipped, since there is no class to build.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The previous top activity is not finished; only the reference to the top one
                // moves.
                top = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("started " + type.getName());
            }
        }
        View root = top.getWindow().getDecorView();
        System.out.println("screen of " + top.getClass().getName() + ":");
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
        File png = new File("target", (second ? "second" : "main") + "-shell.png");
        png.getParentFile().mkdirs();
        // Width and height are floored at 1 because createBitmap rejects zero sizes, which a view
        // that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so recursion stops here.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty text views print nothing, and a text view with text is never also reported as a
        // web view.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // Web views print the last URL they were asked to load, not their content.
            System.out.println("  web page: " + Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
