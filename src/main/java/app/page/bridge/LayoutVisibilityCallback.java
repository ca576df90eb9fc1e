/*
 * Tab-bar visibility listener: a positive value hides the bar and zero or less shows it.
 */
package app.page.bridge;

import android.view.View;

import app.util.observable.ValueListener;

/*package*/ final class LayoutVisibilityCallback implements ValueListener {
    private final TabPage tabFragment;

    /*package*/ LayoutVisibilityCallback(final TabPage o) {
        this.tabFragment = o;
    }

    @Override
    public void onChanged(Object data) {
        final Integer size = (Integer) data;
    
        if (tabFragment.tabBar != null) {
            // For example, 300 gives GONE, while 0 gives VISIBLE again.
            tabFragment.tabBar.setVisibility((size > 0) ? View.GONE : View.VISIBLE);
        }
    }
}
