package app.jsbridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.page.bridge.PageTreeLayout;

import com.bradebex.eduer.EduerRootActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A started root activity with its first page: the bridge objects the page registered on its WebView, and the
 * answers the bridges sent back to the page's lgCallbacks (the last script, or every script kept while pumping).
 */
public final class BridgePage {
    public final ActivityController<EduerRootActivity> controller;
    public final EduerRootActivity activity;
    public final PageTreeLayout tree;
    public final WebView webView;
    public final List<String> scripts = new ArrayList<>();
    /**
     * The last script added to scripts, compared by identity in record.
     */
    private String recorded;

    private BridgePage(ActivityController<EduerRootActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // The first page is built on posted tasks; they run before the page tree and the WebView
        // are read.
        idle();
        this.tree = activity.pageTree;
        this.webView = findWebView(activity.getWindow().getDecorView());
        assertNotNull("the page has a WebView", webView);
    }

    public static BridgePage start() {
        // setup takes the activity through create, start and resume.
        return new BridgePage(Robolectric.buildActivity(EduerRootActivity.class).setup());
    }

    @SuppressWarnings("unchecked")
    public <T> T bridge(String name) {
        // The shadow WebView keeps each object added as a JavaScript interface under its name.
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        assertNotNull("bridge " + name + " is registered", bridge);
        return (T) bridge;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String lastScript() {
        // Lets posted evaluations run first, so the script read is the latest one.
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The argument the page's callback id got in the last script, or null if the last script was for another id. */
    public JsonElement answer(String callbackId) {
        String script = lastScript();
        if (script == null) return null;
        String id = Pattern.quote(callbackId);
        // Matches only a call of this id at the very end of the script; the delete is optional
        // because one-shot callbacks are removed while observers stay. DOTALL lets the argument
        // span lines.
        Matcher m = Pattern.compile("lgCallbacks\\['" + id + "'\\];if\\(tempFunc\\)\\{(?:delete lgCallbacks\\['" + id
                + "'\\];)?tempFunc\\((.*)\\);\\};$", Pattern.DOTALL).matcher(script);
        return m.find() ? JsonParser.parseString(m.group(1)) : null;
    }

    /** Waits for an answer that a bridge sends from another thread. */
    public JsonElement awaitAnswer(String callbackId) throws InterruptedException {
        // 250 tries 20 ms apart, about 5 seconds, before giving up with null.
        for (int i = 0; i < 250; i++) {
            JsonElement answer = answer(callbackId);
            if (answer != null) return answer;
            Thread.sleep(20);
        }
        return null;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper task by task, keeping each script evaluated on the WebView. */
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
        // Identity rather than equals, so a later evaluation whose text matches an earlier one is
        // still kept, as long as it is a distinct String.
        if (script != null && script != recorded) {
            scripts.add(script);
            recorded = script;
        }
    }

    /** Kept scripts that called the callback id, in order. */
    public List<String> calls(String callbackId) {
        List<String> found = new ArrayList<>();
        for (String script : scripts) {
            // A script counts as a call only if it both looks up this id and invokes tempFunc.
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
        // Pumps for up to 10 seconds; on timeout the failure lists every kept script.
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
        // Never reached, since fail throws.
        return null;
    }

    public JsonObject await(String callbackId) {
        return await(callbackId, 1);
    }

    public static JsonObject argument(String script) {
        // The argument lies between the last "tempFunc(" and the last ");};"; an argument that is
        // not an object gives null.
        String call = script.substring(script.lastIndexOf("tempFunc(") + "tempFunc(".length());
        JsonElement argument = JsonParser.parseString(call.substring(0, call.lastIndexOf(");};")));
        return argument.isJsonObject() ? argument.getAsJsonObject() : null;
    }
}
