/*
 * Exercises the lgEMBridgeView module on a BridgePage. Creating a videoBridgeView adds a
 * SurfaceBridgeView as the first child of the front page's NativeWebView, and later calls find it
 * by the returned bridgeViewId. Frame and attribute updates take effect only after page.pump, so
 * the test pumps before checking layout params and visibility. Drawing the view raises onDrawView
 * on the event key. WebPageClient serves the view as a PNG at the canvas URL. Unknown ids, unknown
 * classes or a missing event key answer through fail.
 */
package app.bridge.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import app.hybrid.ScreenUtil;
import app.jsbridge.BridgePage;
import app.page.bridge.NativeWebView;
import app.page.bridge.WebPageClient;
import app.page.bridge.WebPageFragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * lgEMBridgeView (issue 7 job 3): a videoBridgeView behind the page's WebView.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeViewModuleTest {

    @Test
    public void videoBridgeViewIsCreatedFramedUpdatedServedAsPngAndRemoved() throws Exception {
        BridgePage page = BridgePage.start();
        BridgeViewModule module = page.bridge("lgEMBridgeView");
        NativeWebView host = ((WebPageFragment) page.tree.frontPage.pageView).webView;
        module.createBridgeView("{\"bridgeViewClass\":\"videoBridgeView\",\"onNativeViewEvent\":\"ev\","
                + "\"bridgeViewParams\":{\"url\":\"http://127.0.0.1:1/v.mp4\"},\"success\":\"s\"}");
        JsonObject created = page.await("s");
        String id = created.get("bridgeViewId").getAsString();
        // The canvas URL is the id plus .png under a fixed prefix. The same string is later fed to
        // the request interceptor.
        assertEquals("http://bridgeviewcanvas:8080/" + id + ".png", created.get("bridgeViewCanvas").getAsString());
        BridgeView view = host.getBridgeView(id);
        assertTrue(view instanceof SurfaceBridgeView);
        // The new view is the host's first child.
        assertSame(view, host.getChildAt(0));

        // Frame values are in dp: width 100 becomes dpToPx(100) and y 20 becomes the top margin.
        // The fail key ff must stay uncalled.
        module.setBridgeViewFrame("{\"bridgeViewId\":\"" + id + "\",\"frame\":{\"x\":10,\"y\":20,\"width\":100,\"height\":50},\"fail\":\"ff\"}");
        // hidden true maps to INVISIBLE, not GONE.
        module.updateAttributes("{\"bridgeViewId\":\"" + id + "\",\"updateAttributes\":{\"hidden\":true}}");
        page.pump();
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(ScreenUtil.dpToPx(100), frame.width);
        assertEquals(ScreenUtil.dpToPx(20), frame.topMargin);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertTrue(page.calls("ff").isEmpty());

        // Robolectric runs no window draw pass: lay out and draw the view as the framework would
        host.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // A 1000 px square layout gives the view its framed size. Drawing it into a bitmap then
        // fires the draw event.
        host.layout(0, 0, 1000, 1000);
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        JsonObject event = page.await("ev");
        assertEquals("onDrawView", event.get("eventName").getAsString());
        assertEquals(id, event.get("bridgeViewId").getAsString());
        // The event key stays registered for later draws.
        assertFalse(page.calls("ev").get(0).contains("delete"));

        // An intercepted GET for the canvas URL returns image/png, and the decoded bitmap is as
        // wide as the view's frame.
        WebResourceResponse png = new WebPageClient(host).shouldInterceptRequest(page.webView, request(created.get("bridgeViewCanvas").getAsString()));
        assertEquals("image/png", png.getMimeType());
        byte[] data = bytes(png.getData());
        Bitmap served = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(ScreenUtil.dpToPx(100), served.getWidth());

        // Removal also takes effect only after a pump. Afterwards the id lookup gives null and the
        // view is no longer a child.
        module.removeBridgeView("{\"bridgeViewId\":\"" + id + "\"}");
        page.pump();
        assertNull(host.getBridgeView(id));
        assertEquals(-1, host.indexOfChild(view));
    }

    @Test
    public void unknownIdOrClassAnswersFailInsteadOfCrashing() {
        BridgePage page = BridgePage.start();
        BridgeViewModule module = page.bridge("lgEMBridgeView");
        module.setBridgeViewFrame("{\"bridgeViewId\":\"nope\",\"frame\":{},\"fail\":\"f1\"}");
        // An unknown id fails with a message that names the method.
        assertEquals("setBridgeViewFrame 未知错误!", page.await("f1").get("error").getAsString());
        module.updateAttributes("{\"bridgeViewId\":\"nope\",\"fail\":\"f2\"}");
        page.await("f2");
        module.dispatchEvent("{\"bridgeViewId\":\"nope\",\"eventName\":\"play\",\"fail\":\"f3\"}");
        page.await("f3");
        // mapView is not a known class. A videoBridgeView without onNativeViewEvent fails on the
        // missing key.
        module.createBridgeView("{\"bridgeViewClass\":\"mapView\",\"onNativeViewEvent\":\"ev\",\"fail\":\"f4\"}");
        assertEquals("createBridgeView fail！", page.await("f4").get("error").getAsString());
        module.createBridgeView("{\"bridgeViewClass\":\"videoBridgeView\",\"fail\":\"f5\"}");
        assertEquals("onNativeViewEvent不能为空!", page.await("f5").get("error").getAsString());
    }

    /**
     * Reads the PNG stream to its end into a byte array for BitmapFactory.
     */
    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * A minimal GET request for the given URL with no headers, enough for shouldInterceptRequest.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
