package app.page.bridge;

import app.hybrid.AppGlobals;
import app.util.observable.ValueListener;

/*package*/ final class PaddingCallback implements ValueListener {
    private final PageFragment page;

    /*package*/ PaddingCallback(final PageFragment p) {
        this.page = p;
    }

    @Override
    public void onChanged(Object data) {
        // Assumes the value is a non-null Integer; anything else throws on the cast or the
        // comparison.
        final Integer size = (Integer) data;
        
        if (size > 0) {
            if (page.popupLayout != null) {
                // A positive size sets bottom padding from AppGlobals.activeCount, not from size
                // itself; zero or negative removes it.
                page.popupLayout.setPadding(0, 0, 0, AppGlobals.activeCount);
            }
        } else {
            if (page.popupLayout != null) {
                page.popupLayout.setPadding(0, 0, 0, 0);
            }
        }
    }
}
