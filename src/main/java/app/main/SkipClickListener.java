/*
 * Forwards taps on the ad page's skip button to AdPage.skipAd, which stops the countdown and
 * starts the app.
 */
package app.main;

import android.view.View;

public final class SkipClickListener implements View.OnClickListener {

    public final AdPage page;

    public SkipClickListener(AdPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.skipAd();
    }
}
