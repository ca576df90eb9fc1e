package app.bridge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import app.page.bridge.PageTreeLayout;
import app.page.bridge.WebPageFragment;

import com.bradebex.eduer.EduerRootActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A started shell with its front web page: the bridges registered on its WebView and every script
 * the bridges evaluate on it (answers to lgCallbacks ids).
 */
public final class BridgePage {
    public final ActivityController<EduerRootActivity> controller;
    public final EduerRootActivity activity;
    public final PageTreeLayout tree;
    public final WebPageFragment page;
    public final WebView webView;
    public final List<String> scripts = new ArrayList<>();
    private String lastScript;

    public BridgePage() {
        controller = Robolectric.buildActivity(EduerRootActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        tree = activity.pageTree;
        page = (WebPageFragment) tree.frontPage.pageView;
        webView = page.webView.webView;
    }

    @SuppressWarnings("unchecked")
    public <T> T bridge(String name) {
        return (T) shadowOf(webView).getJavascriptInterface(name);
    }

    /**
     * Runs the main looper task by task, keeping each script evaluated on the WebView.
     */
    public void pump() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        record();
        while (!main.isIdle()) {
            main.runOneTask();
            record();
        }
    }

    private void record() {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script != null && script != lastScript) {
            scripts.add(script);
            lastScript = script;
        }
    }

    /**
     * Scripts that called the callback id, in order.
     */
    public List<String> calls(String callbackId) {
        List<String> found = new ArrayList<>();
        for (String script : scripts) {
            if (script.contains("tempFunc=lgCallbacks['" + callbackId + "']") && script.contains("tempFunc(")) {
                found.add(script);
            }
        }
        return found;
    }

    /**
     * Waits (pumping the main looper) until the callback id has been called count times; answers
     * the argument of the last call.
     */
    public JsonObject await(String callbackId, int count) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            pump();
            List<String> found = calls(callbackId);
            if (found.size() >= count) {
                return argument(found.get(found.size() - 1));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no call " + count + " of " + callbackId + " in " + scripts);
        return null;
    }

    public JsonObject await(String callbackId) {
        return await(callbackId, 1);
    }

    public static JsonObject argument(String script) {
        String call = script.substring(script.lastIndexOf("tempFunc(") + "tempFunc(".length());
        JsonElement argument = JsonParser.parseString(call.substring(0, call.lastIndexOf(");};")));
        return argument.isJsonObject() ? argument.getAsJsonObject() : null;
    }
}
