/*
 * Receives a route parameter map and, unless its action is "firstLoad", restarts the app on
 * tuoeryouRootActivity in a fresh task, carrying the map's URL along. It does nothing when
 * ActivityStack has no top activity, and skips the launch when ActivityStack reports a double
 * click. The shared static instance holds no state, so one object serves every call.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;

import app.hybrid.Coerce;
import app.util.collection.function.ValueConsumer;
import app.route.ActivityStack;

import com.bradebex.loganem.R;
import com.bradebex.tuoeryouLib.tuoeryouRootActivity;

import java.util.Map;

public final class RouteHandler implements ValueConsumer {
    public static final RouteHandler instance;

    @Override
    public final void accept(Object obj) {
        Map params = (Map) obj;
        Map<String, Object> hashMap;
        String action;
        String url;
        int mode = AppConstants.MODE_DEFAULT;
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity != null) {
            hashMap = Coerce.toMap(params);
            action = Coerce.toStr(hashMap.get("action"));
            url = Coerce.toStr(hashMap.get("URL"));
            if (!action.equals("firstLoad")) {
                Intent intent = new Intent(topActivity, tuoeryouRootActivity.class);
                // Example: {"action":"open","URL":"page.html"} puts URL=page.html on the intent;
                // an empty URL leaves the extra off.
                if (!Coerce.isEmpty(url)) {
                    intent.putExtra("URL", url);
                }
                if (!ActivityStack.isDoubleClick()) {
                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    topActivity.startActivity(intent);
                    // Called right after startActivity so the slide animation applies to this
                    // launch.
                    topActivity.overridePendingTransition(R.animator.page_route_right_in, R.animator.page_route_left_out);
                }
            }
        }
    }

    static {
        RouteHandler handler = new RouteHandler();
        instance = handler;
    }
}
