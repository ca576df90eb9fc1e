package app.util.collection;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * An oval outline over the view's bounds (round buttons).
 */
public class RoundOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        // A square view gives a circle, and a wider view gives an ellipse.
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
