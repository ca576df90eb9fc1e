/*
 * Recycles a bitmap and clears the owner's pixelData while holding the owner's lock, the same lock
 * the capture task holds while it fills pixelData.
 */
package app.bridge.tasks;

import android.graphics.Bitmap;

public final class BitmapRecycleTask implements Runnable {
    public final BridgeView owner;

    public final Bitmap bitmap;

    public BitmapRecycleTask(BridgeView owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        owner.lock.lock();
        bitmap.recycle();
        owner.pixelData = null;
        owner.lock.unlock();
    }
}
