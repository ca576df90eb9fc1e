package app.bridge.tasks;

import app.util.collection.JsonBuilder;

import java.nio.ByteBuffer;

public final class CaptureTask implements Runnable {
    public final BridgeView owner;

    public CaptureTask(BridgeView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Holds the owner's lock while copying pixels, so recycling cannot free the bitmap
        // mid-copy.
        owner.lock.lock();
        try {
            System.currentTimeMillis();
            ByteBuffer buffer = ByteBuffer.allocate(owner.bitmap.getByteCount());
            owner.bitmap.copyPixelsToBuffer(buffer);
            owner.pixelData = buffer.array();
            System.currentTimeMillis();
            owner.fireEvent("onDrawView", JsonBuilder.create());
        } catch (Exception e) {
            // capture failures are ignored
        } finally {
            // Unlocked in finally, so a failed capture (even an OutOfMemoryError) still releases
            // the lock.
            owner.lock.unlock();
        }
    }

}
