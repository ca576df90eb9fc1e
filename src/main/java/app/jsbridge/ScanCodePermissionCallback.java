/*
 * Receives the camera permission result for scanCode. On grant, it opens the scan page as a
 * full-screen modal, passing along the request's success and fail callback ids and a
 * BecomeFrontResultCallback. On denial, it shows a message and fails with code -10.
 */
package app.jsbridge;

import app.hybrid.Coerce;
import app.page.bridge.PageTreeLayout;
import app.util.UrlUtils;
import app.util.collection.function.ValueConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class ScanCodePermissionCallback implements ValueConsumer {
    public final AbilityBridge bridge;
    public final Map params;
    public final PageTreeLayout pageHost;

    @Override
    public final void accept(Object obj) {
        AbilityBridge ability = this.bridge;
        Map map = this.params;
        PageTreeLayout host = this.pageHost;
        Boolean bool = (Boolean) obj;
        Objects.requireNonNull(ability);
        if (bool.booleanValue()) {
            HashMap hashMap = new HashMap();
            hashMap.put("URL", "scanCodePage");
            Boolean allow = Boolean.TRUE;
            hashMap.put("PARAMS_ALLOW_NOTEXIST_PAGE", allow);
            hashMap.put("FULL_SCREEN", allow);
            hashMap.put("PAGE_TYPE", "scanCode");
            // allowDoublePush is forwarded only when the request contains the key; otherwise the
            // route map has no such entry.
            if (map.containsKey("allowDoublePush")) {
                hashMap.put("PARAMS_ALLOW_DOUBLE_PUSH", map.get("allowDoublePush"));
            }
            // The ids are copied as strings so the scan page can report to the same JS callbacks
            // that made the request.
            hashMap.put("success", Coerce.toStr(map.get("success")));
            hashMap.put("fail", Coerce.toStr(map.get("fail")));
            hashMap.put("BECOME_FRONT_PARAMS_DELEGATE", new BecomeFrontResultCallback(ability, map));
            host.openModal(hashMap);
            return;
        }
        UrlUtils.showMessage(3, "未授权权限，部分功能不能使用");
        ability.failWithCode(map, "用户未授权相机!", -10);
    }

    public ScanCodePermissionCallback(AbilityBridge bridge, Map params, PageTreeLayout pageHost) {
        this.bridge = bridge;
        this.params = params;
        this.pageHost = pageHost;
    }
}
