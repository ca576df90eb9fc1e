package app.main;

import android.view.View;

public final class WelcomeEnterListener implements View.OnClickListener {

    public final WelcomePage page;

    public WelcomeEnterListener(WelcomePage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        // Only a MainActivity host can start the app; with any other host the tap is ignored.
        b.l.a.e_2 activity = page.l();
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).startApp();
        }
    }
}
