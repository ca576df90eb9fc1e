package app.bridge.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import app.hybrid.Coerce;
import app.hybrid.ScreenUtil;
import app.jsbridge.JsBridge;
import app.page.bridge.WebPageFragment;
import app.util.collection.JsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A native view that NativeWebView keeps behind its transparent WebView. The page places it with
 * CSS-pixel frames; its last captured pixels are served as PNG at
 * http://bridgeviewcanvas:8080/<viewId>.png, and its events go to the page's onNativeViewEvent
 * callback.
 */
public class BridgeView extends FrameLayout {

    /**
     * Shared by all views, so each id is unique in the process; the first one is "bridgeView1".
     */
    public static final AtomicInteger NEXT_ID = new AtomicInteger();

    /**
     * Guards bitmap and pixelData between drawing, CaptureTask and BitmapRecycleTask.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public Bitmap bitmap;
    /**
     * ARGB_8888 bytes of bitmap, 4 per pixel; it must match bitmap's current size.
     */
    public byte[] pixelData;
    public final WeakReference<WebPageFragment> hostRef;
    // No '.' or '?', because WebPageClient cuts the canvas name at them.
    public final String viewId = "bridgeView" + NEXT_ID.incrementAndGet();
    public String onNativeViewEvent;

    public BridgeView(Context context, WebPageFragment host) {
        super(context);
        this.hostRef = new WeakReference<>(host);
    }

    public String getViewId() {
        return viewId;
    }

    public void setOnNativeViewEvent(String callbackId) {
        this.onNativeViewEvent = callbackId;
    }

    /**
     * x, y, width and height in CSS pixels (dp); false when width or height is missing or
     * negative.
     */
    public boolean setFrame(Map frame) {
        Number width = Coerce.toNumberOr(frame.get("width"), null);
        Number height = Coerce.toNumberOr(frame.get("height"), null);
        // Zero is accepted; a rejected frame leaves the current layout unchanged.
        if (width == null || height == null || width.intValue() < 0 || height.intValue() < 0) {
            return false;
        }
        LayoutParams params = new LayoutParams(ScreenUtil.dpToPx(width.intValue()), ScreenUtil.dpToPx(height.intValue()));
        // x and y become FrameLayout margins, converted from dp like the size.
        params.leftMargin = ScreenUtil.dpToPx(Coerce.toNumber(frame.get("x")).intValue());
        params.topMargin = ScreenUtil.dpToPx(Coerce.toNumber(frame.get("y")).intValue());
        setLayoutParams(params);
        return true;
    }

    /**
     * "frame" places the view, "hidden" hides or shows it.
     */
    public void updateAttributes(Map attributes) {
        if (attributes.containsKey("frame")) {
            setFrame(Coerce.toMap(attributes.get("frame")));
        }
        if (attributes.containsKey("hidden")) {
            // INVISIBLE keeps the view's layout space.
            setVisibility(Coerce.toBoolean(attributes.get("hidden")) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * PNG of the pixels of the last capture, or null before the first capture and after recycling.
     */
    public InputStream getViewCanvas() {
        lock.lock();
        try {
            if (pixelData == null || bitmap == null) {
                return null;
            }
            Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // copyPixelsFromBuffer needs width*height*4 bytes, e.g. 20000 for 100×50, which is why
            // capture drops pixelData when the size changes.
            copy.copyPixelsFromBuffer(ByteBuffer.wrap(pixelData));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 is ignored. The lock is held through
            // compression, so a capture waits.
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
            copy.recycle();
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sends {bridgeViewId, eventName, eventParams} to the page's onNativeViewEvent callback, which
     * stays registered for later events.
     */
    public void fireEvent(String name, JsonBuilder data) {
        WebPageFragment host = hostRef.get();
        // Once the page is gone, the event is dropped.
        JsBridge bridge = host != null ? host.jsBridge : null;
        if (bridge != null) {
            JsonBuilder event = JsonBuilder.create();
            event.json.addProperty("bridgeViewId", viewId);
            event.json.addProperty("eventName", name);
            event.json.add("eventParams", data.json);
            bridge.runCallback(onNativeViewEvent, event.toString());
        }
    }
}
