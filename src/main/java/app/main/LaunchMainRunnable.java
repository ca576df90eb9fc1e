/*
 * Runs on the UI thread to leave the launch flow. It opens EduerRootActivity in a fresh task, then
 * starts a background ad-content update that reports to SilentUpdateListener. The update goes
 * through the shared UpdateManager.adState lock, so a call made while the status is 1 only adds
 * its listener and starts no second thread.
 */
package app.main;

import android.app.Activity;
import android.content.Intent;

import app.hybrid.Coerce;
import app.route.ActivityStack;
import app.update.AdUpdateThread;
import app.update.UpdateManager;
import app.update.UpdateState;

import com.bradebex.eduer.EduerRootActivity;
import com.bradebex.loganem.R;

public final class LaunchMainRunnable implements Runnable {
    public final MainActivity activity;

    public LaunchMainRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity a = activity;
        Intent intent = new Intent(a, EduerRootActivity.class);
        // The double-click check drops repeated requests, so the root activity and the ad update
        // are not started twice.
        if (!ActivityStack.isDoubleClick()) {
            // NEW_TASK together with CLEAR_TASK finishes the existing task, including MainActivity
            // and its ad or welcome page, so back cannot return to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            a.startActivity(intent);
            a.overridePendingTransition(R.animator.page_route_right_in, R.animator.page_route_left_out);

            // start update
            final SilentUpdateListener listener = SilentUpdateListener.instance;
            final String tag = UpdateManager.TAG;
            final UpdateState state = UpdateManager.adState;
            final String url = AppConfig.getUpdateUrl("UPDATE_TYPE_AD");
            synchronized (state) {
                if (Coerce.isEmpty(url)) {
                    state.setStatus(3, "找不到广告更新服务");
                    listener.onStateChanged(state.copy());
                } else {
                    state.listeners.add(listener);
                    if (state.status != 1) {
                        state.setStatus(1, null);
                        new AdUpdateThread().start();
                    }
                }
            }
        }
    }
}
