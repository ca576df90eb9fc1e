/*
 * Handles chooseImage: reads "count" and "sourceType" from the request, builds picker options, and
 * posts the picker launch to the main thread. Picked paths come back through MediaListCallback.
 */
package app.jsbridge;

import android.app.Activity;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.page.bridge.WebPageFragment;
import app.picker.PickOptions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ChooseImageHandler implements BridgeHandler.ApiHandler {
    public final AbilityBridge bridge;

    @Override
    public final void handle(Map map) {
        AbilityBridge ability = this.bridge;
        Objects.requireNonNull(ability);
        // Defaults to 9 when "count" is missing or not numeric.
        int intValue = Coerce.toNumberOr(map.get("count"), 9).intValue();
        List list = Coerce.toList(map.get("sourceType"));
        Activity activity = ability.getActivity();
        WebPageFragment host = ability.getHost();
        // If the activity or fragment is gone, or the activity is finishing, the request ends with
        // neither a success nor a fail callback.
        if (activity != null && host != null && !activity.isFinishing()) {
            Boolean useCamera = Boolean.FALSE;
            Iterator it = list.iterator();
            Boolean useAlbum = useCamera;
            while (it.hasNext()) {
                String str = Coerce.toStr(it.next());
                // Matching ignores case and skips unknown entries. For example, ["Camera","album"]
                // sets both flags and gives mode 2, while ["CAMERA"] gives mode 1.
                if (str.equalsIgnoreCase("camera")) {
                    useCamera = Boolean.TRUE;
                } else if (str.equalsIgnoreCase("album")) {
                    useAlbum = Boolean.TRUE;
                }
            }
            PickOptions options = new PickOptions();
            // 1: camera only, 0: album only, 2: both (or none given)
            if (useCamera.booleanValue() && useAlbum.booleanValue()) {
                options.mode = 2;
            } else if (useCamera.booleanValue()) {
                options.mode = 1;
            } else if (!useAlbum.booleanValue()) {
                options.mode = 2;
            } else {
                options.mode = 0;
            }
            // The count is passed through unchanged; count 3 asks the picker for up to three
            // images.
            options.limit = intValue;
            options.callback = new MediaListCallback(ability, map);
            ThreadUtil.runOnMain(new DeferredTask(options));
        }
    }

    public ChooseImageHandler(AbilityBridge bridge) {
        this.bridge = bridge;
    }
}
