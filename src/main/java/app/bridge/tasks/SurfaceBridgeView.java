package app.bridge.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import app.hybrid.ThreadUtil;
import app.page.bridge.WebPageFragment;
import app.video.player.VideoPlayerView;

import java.util.Map;

/**
 * The "videoBridgeView": hosts a VideoPlayerView (configured by bridgeViewParams: url, title,
 * isLive, image, seekable, autoPlay) and captures it into bitmap after every draw; CaptureTask
 * then copies the pixels and tells the page ("onDrawView").
 */
public class SurfaceBridgeView extends BridgeView {

    public final VideoPlayerView player;
    /**
     * One Runnable instance, so removeCallbacks can find and cancel the posted capture.
     */
    public final Runnable captureTask = this::capture;

    public SurfaceBridgeView(Context context, WebPageFragment host, Map<String, Object> bridgeViewParams, Map<String, Object> updateAttributes) {
        super(context, host);
        // The WebView in front takes the touches, so the player shows no controls of its own.
        player = new VideoPlayerView(context, host != null ? host.jsBridge : null, bridgeViewParams, true);
        player.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(player);
        updateAttributes(updateAttributes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // One capture per frame, after the draw pass.
        removeCallbacks(captureTask);
        post(captureTask);
    }

    /**
     * Draws the player into bitmap (re-created when the size changes) and posts CaptureTask.
     */
    public void capture() {
        // Bitmap.createBitmap throws for a zero width or height, so nothing is captured before
        // layout.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        lock.lock();
        try {
            if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                if (bitmap != null) {
                    ThreadUtil.backgroundHandler.post(new BitmapRecycleTask(this, bitmap));
                }
                // ARGB_8888 matches the format getViewCanvas rebuilds from pixelData.
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                // the pixels of the old size no longer fit
                pixelData = null;
            }
            // Cleared first so transparent areas don't keep the previous frame.
            bitmap.eraseColor(Color.TRANSPARENT);
            player.draw(new Canvas(bitmap));
        } finally {
            lock.unlock();
        }
        // Posted after unlocking, so CaptureTask can take the lock.
        ThreadUtil.backgroundHandler.post(new CaptureTask(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(captureTask);
        lock.lock();
        if (bitmap != null) {
            ThreadUtil.backgroundHandler.post(new BitmapRecycleTask(this, bitmap));
            // With bitmap null, getViewCanvas returns null after detach.
            bitmap = null;
        }
        lock.unlock();
    }
}
