/*
 * Handles the enter button on the last welcome page by calling startApp on the hosting activity.
 * When the page is not attached to a MainActivity, the tap does nothing.
 */
package app.main;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class WelcomeEnterListener implements View.OnClickListener {

    public final WelcomePage page;

    public WelcomeEnterListener(WelcomePage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = page.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).startApp();
        }
    }
}
