/*
 * Single shared ValueCallback for script evaluation results; it casts the value to String and
 * takes no further action.
 */
package app.page.bridge;

import android.webkit.ValueCallback;

public final class ScriptResultCallback implements ValueCallback {
    public static final ScriptResultCallback INSTANCE = new ScriptResultCallback();

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String)value;
        String tag = NativeWebView.TAG;
    }
}
