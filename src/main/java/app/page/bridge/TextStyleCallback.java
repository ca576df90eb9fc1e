/*
 * Bridge handler that reads navigation-bar colour strings and posts an ApplyTextStyleTask to the
 * main thread for the host WebPageFragment.
 */
package app.page.bridge;

import app.hybrid.Coerce;
import app.hybrid.ThreadUtil;
import app.jsbridge.BridgeHandler;

import java.util.Map;

/**
 * 改变NavigationBar内部结构 WebPageFragment版本
 */

final class TextStyleCallback implements BridgeHandler.ApiHandler {
    private final WebPageBridge bridge;

    /*package*/ TextStyleCallback(final WebPageBridge b) {
        this.bridge = b;
    }


    /*
    textColor: 文字颜色字符串,
    backgroundColor: 背景颜色字符串,
    borderColor: 读取但未使用,
    目前只处理文本和背景
     */
    public void handle(final Map data) {
        final String textColor = Coerce.toStr(data.get("textColor"));
        final String color = Coerce.toStr(data.get("backgroundColor"));
        final String borderColor = Coerce.toStr(data.get("borderColor"));
        
        final WebPageFragment self = bridge.getHost();
        // Only a missing host is rejected (code -7). Null colour strings are allowed:
        // ApplyTextStyleTask skips the text colour and uses white for the background.
        if (bridge.rejectIfNullWithCode(data, self, "环境错误1002", -7)) {
            return;
        }
        ThreadUtil.runOnMain(new ApplyTextStyleTask(self, textColor, color));
    }
}
