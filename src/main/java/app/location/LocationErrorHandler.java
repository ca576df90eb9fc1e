/*
 * Reports a failed location permission request to the page. It logs the throwable, then sends
 * error kind DENY with an extra object holding code -1005, the throwable's localized message and
 * its stack trace. The page therefore sees code 1 and an error text that starts with "-1005".
 */
package app.location;

import app.hybrid.Logger;
import app.util.collection.JsonBuilder;
import app.util.collection.function.ValueConsumer;

import java.util.Map;

final class LocationErrorHandler implements ValueConsumer {
    private final LocationBridge bridge;

    private final Map params;

    LocationErrorHandler(LocationBridge bridge, Map params) {
        this.bridge = bridge;
        this.params = params;
    }

    @Override
    public void accept(Object ex) {
        final LocationBridge bridge = this.bridge;
        final Map params = this.params;
        // The permission helper passes the failure as an Object, so it is cast back to Throwable.
        final Throwable error = (Throwable) ex;

        Logger.logException(LocationBridge.TAG, "", error);

        final JsonBuilder json = JsonBuilder.create();
        json.putNumber("code", LocationBridge.ERROR_REQUEST_PERMISSION_FAILED);
        final String info = error.getLocalizedMessage();
        json.json.addProperty("info", info);
        //traceInfo
        final StringBuilder builder = new StringBuilder();
        // Writes one stack frame per line, each followed by a newline, so the page can show the
        // trace as plain text.
        for (StackTraceElement it : error.getStackTrace()) builder.append(it.toString()).append("\n");
        final String traceInfo = builder.toString();
        json.json.addProperty("stackTrace", traceInfo);

        bridge.sendError(params, LocationBridge.DENY, json.json);
    }
}
