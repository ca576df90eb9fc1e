/*
 * Starts the given service from AppScreenShotActivity and then finishes that activity.
 */
package app.screenshot;

import android.app.Activity;
import android.content.Intent;

import com.bradebex.loganem.ability.app_screen_shot.AppScreenShotActivity;

@SuppressWarnings("all")
public final class StartServiceTask implements Runnable {

    public final AppScreenShotActivity activity;

    public final Intent intent;

    public StartServiceTask(AppScreenShotActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // 启动服务
        activity.startService(intent);
        // Finishing right after startService closes the screen while the service carries on.
        activity.finish();
    }
}
