/*
 * Shows a WebPageFragment's placeholder image view and loads an image URL into it through xUtils.
 */
package app.page.bridge;

import android.view.View;
import android.widget.ImageView;

import org.xutils.x;

/**
 * 显示指定图片：WebPageFragment#placeholderView
 */

final class ShowImageTask implements Runnable {
    private final WebPageFragment page;
    private final String url;

    /*package*/ ShowImageTask(final WebPageFragment p, final String u) {
        this.page = p;
        this.url = u;
    }

    @Override
    public void run() {
        // A null url leaves the placeholder exactly as it was, hidden or shown.
        if (url == null) {
            return;
        }
        final ImageView placeholderView = page.placeholderView;
        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
            // The view is made visible before the bind, so the image appears once xUtils finishes
            // loading it.
            x.image().bind(page.placeholderView, url);
        }
    }
}
