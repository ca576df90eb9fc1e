/*
 * Sends a click on a tab view to the tab bar's listener, using the index stored in the view tag.
 */
package app.page.bridge;

import android.view.View;

import app.hybrid.Coerce;

/*package*/ final class TabClickListener implements View.OnClickListener {
    private final TabBar tabBar;

    /*package*/ TabClickListener(final TabBar b) {
        this.tabBar = b;
    }

    @Override
    public void onClick(View v) {
        if (tabBar.listener != null) {
            // Each tab view carries its index as its tag; for example, tag 2 calls onTabClick(2).
            final int index = Coerce.toNumber(v.getTag()).intValue();
            tabBar.listener.onTabClick(index);
        }
    }
}
