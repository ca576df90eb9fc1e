package app.page.bridge;

import app.util.observable.ValueListener;

/*package*/ final class PaddingCallback implements ValueListener {
    private final ContainerPage page;

    /*package*/ PaddingCallback(final ContainerPage p) {
        this.page = p;
    }

    @Override
    public void onChanged(Object data) {
        // Assumes the value is a non-null Integer; anything else throws on the cast or the
        // comparison.
        final Integer size = (Integer) data;
        
        if (size > 0) {
            if (page.popupLayout != null) {
                // A positive size (the keyboard height) becomes the bottom padding; zero or
                // negative removes it.
                page.popupLayout.setPadding(0, 0, 0, size);
            }
        } else {
            if (page.popupLayout != null) {
                page.popupLayout.setPadding(0, 0, 0, 0);
            }
        }
    }
}
