package app.indicator.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * Spinning loading indicator shown while the player buffers: an indeterminate ProgressBar tinted
 * with the indicator colour.
 */
public class LoadingIndicatorView extends ProgressBar {
    public LoadingIndicatorView(Context context) {
        super(context);
        // Always indeterminate, so the bar never shows a progress value.
        setIndeterminate(true);
    }

    /**
     * The name of the animation style; it has no effect, every style draws the same spinner.
     */
    public void setIndicator(String indicatorName) {
    }

    public void setIndicatorColor(int color) {
        // Tints only the indeterminate drawable, which is the spinner shown.
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
