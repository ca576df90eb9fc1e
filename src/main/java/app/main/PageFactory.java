/*
 * Chooses the native page class for a WebPage from the PAGE_TYPE parameter set by MainActivity:
 * "ad" gives AdPage, "welcome" gives WelcomePage, and any other type gives null.
 */
package app.main;

import app.hybrid.Coerce;
import app.page.bridge.ContainerPage;
import app.page.bridge.WebPage;

import java.util.HashMap;

public class PageFactory {
    /**
     * 根据页面类型创建页面
     */
    public ContainerPage createPage(WebPage page) {
        HashMap<?, ?> params = (HashMap<?, ?>) page.getParams();
        final String pageType = Coerce.toStr(params.get("PAGE_TYPE"));
        if (pageType.equals("ad")) {
            return new AdPage(page);
        } else if (pageType.equals("welcome")) {
            return new WelcomePage(page);
        }
        return null;
    }
}
