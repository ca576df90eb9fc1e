/*
 * Runs on its own thread and starts the ad update with the shared AdUpdateListener, logging any
 * exception thrown while the request is issued.
 */
package app.update;

import app.hybrid.Logger;

public class AdUpdateThread extends Thread {
    public static final int PRIORITY = 0;
    @Override
    public void run() {
        try {
            UpdateApi.requestUpdate(UpdateManager.UPDATE_TYPE_AD, AdUpdateListener.INSTANCE);
        } catch (Exception e) {
            Logger.logException(UpdateManager.LOG_TAG, "未知错误", e);
        }
    }
}
