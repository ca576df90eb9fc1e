/*
 * Turns a view click into a JavaScript callback: the event name given at construction is run with
 * an empty JSON object as its argument.
 */
package app.page.bridge;

import android.view.View;

import app.hybrid.Coerce;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;

public final class EventClickListener implements View.OnClickListener {
    public final WebPageBridge bridge;
    public final String event;

    public EventClickListener(WebPageBridge webPageBridge, String str) {
        this.bridge = webPageBridge;
        this.event = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BridgeHandler bridgeHandler = this.bridge;
        String event = this.event;
        JsBridge jsBridge = bridgeHandler.owner.get();
        // Nothing happens once the bridge's owner reference has been cleared or when the event
        // name is empty.
        if (jsBridge != null && !Coerce.isEmpty(event)) {
            jsBridge.runCallback(event, "{}");
        }
    }
}
