/*
 * Click handler set on each welcome pager image; it keeps the adapter that created it and does
 * nothing when an image is tapped.
 */
package app.main;

import android.view.View;

public final class ImageItemClickListener implements View.OnClickListener {

    public final WelcomePage.WelcomeAdapter adapter;

    public ImageItemClickListener(WelcomePage.WelcomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // 点击不做处理
    }
}
