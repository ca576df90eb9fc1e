/*
 * Copies each frame's animated value into the ripple view's progress and requests a redraw. The
 * animator must yield Float values, or the cast fails.
 */
package app.dialog;

import android.animation.ValueAnimator;

public final class RippleProgressListener implements ValueAnimator.AnimatorUpdateListener{
    public final RippleView rippleView;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator){
        RippleView view = this.rippleView;
        view.progress = (Float) animator.getAnimatedValue();
        view.postInvalidate();
    }

    public RippleProgressListener(RippleView rippleView){
        this.rippleView = rippleView;
    }
}
