/*
 * Keeps an overlaid player view moving with the web content: on each scroll change the player's
 * top margin shifts by the opposite of the scroll delta.
 */
package app.page.bridge;

import android.view.View;
import android.widget.FrameLayout;

public final class ScrollOffsetListener implements View.OnScrollChangeListener {
    public final NativeWebView host;

    public ScrollOffsetListener(NativeWebView host) {
        this.host = host;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        NativeWebView webHost = this.host;
        if (webHost.player != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)webHost.player.getLayoutParams();
            // Example: scrolling from 100 to 130 lowers topMargin by 30, so the player moves up
            // with the page. Nothing happens when there is no player.
            layoutParams.topMargin -= scrollY - oldScrollY;
            webHost.player.setLayoutParams(layoutParams);
        }
    }
}
