/*
 * Builds the fallback web page fragment for a WebPage, with its navigation turned off at
 * construction.
 */
package app.launch;

import app.page.bridge.WebPage;
import app.page.bridge.WebPageFragment;

import java.lang.ref.WeakReference;

public class DefaultPage extends WebPageFragment {
    public DefaultPage(WebPage webPage) {
        super(webPage);
        setShowNavigation(Boolean.valueOf(false));
        new WeakReference<>(this);
    }
}
