/*
 * Shows the crash log that CrashHandler recorded. The log is written once to the error log, then
 * shown in a full-screen, white, scrollable TextView that is the activity's only view.
 */
package com.bradebex.loganem.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.crash.CrashHandler;
import app.hybrid.Logger;

public class CrashDebugActivity extends FragmentActivity {
    public static final String TAG = CrashDebugActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.error(TAG, "ERRORLOG:\n" + CrashHandler.crashLog);

        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.WHITE);
        textView.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        setContentView(textView);
        // The movement method lets the text scroll by touch, since the TextView sits in no
        // ScrollView and a crash log can run past one screen.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setText("errorLog:\n" + CrashHandler.crashLog);
    }
}
