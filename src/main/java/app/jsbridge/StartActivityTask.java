/*
 * Opens a mini-app page for a URL, but only when the owner's activity is an LGEMRootActivity. It
 * builds the intent through that activity and starts it unless ActivityStack reports a double
 * click.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;

import app.route.ActivityStack;

import com.bradebex.loganem.core.page.LGEMRootActivity;

public final class StartActivityTask implements Runnable {
    public final AbilityBridge owner;

    public final String url;

    public StartActivityTask(AbilityBridge owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        Activity activity = owner.getActivity();
        if (activity instanceof LGEMRootActivity) {
            Intent intent = ((LGEMRootActivity) activity).createMiniAppIntent(url);
            // A repeated tap is ignored, so the page is not opened twice.
            if (!ActivityStack.isDoubleClick()) {
                activity.startActivity(intent);
            }
        }
    }
}
