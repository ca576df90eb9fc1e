/*
 * Picks the container page for a WebPage from its params map: an empty PAGE_TYPE gives a
 * DefaultPage, and any other type gives null.
 */
package app.launch;

import app.hybrid.Coerce;
import app.page.bridge.ContainerPage;
import app.page.bridge.WebPage;

import java.util.HashMap;

public class PageFactory extends app.main.PageFactory {
    @Override
    public ContainerPage createPage(WebPage webPage) {
        ContainerPage pageFragment = null;
        // The params must be a HashMap, or this cast throws ClassCastException.
        HashMap hashMap = (HashMap) webPage.getParams();
        String pageType = Coerce.toStr(hashMap.get("PAGE_TYPE"));
        Coerce.toStr(hashMap.get("URL"));
        if (pageType.length() == 0) {
            pageFragment = new DefaultPage(webPage);
        }
        return pageFragment;
    }
}
