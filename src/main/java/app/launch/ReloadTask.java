/*
 * Stateless Runnable, shared through the single static instance, that dispatches a map holding
 * action "reload" to AppStorage each time it runs.
 */
package app.launch;

import app.common.AppStorage;

import com.bradebex.tuoeryouLib.tuoeryouLaunchActivity;

import java.util.HashMap;

public final class ReloadTask implements Runnable {
    public static final ReloadTask instance;

    @Override
    public final void run() {
        int state = tuoeryouLaunchActivity.initialState;
        String tag = AppStorage.logTag;
        // A fresh map per run, so one dispatch never sees entries left from another.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "reload");
        AppStorage.dispatch(params);
    }

    static {
        ReloadTask reloadTask = new ReloadTask();
        instance = reloadTask;
    }
}
