/*
 * Draws four concentric, fading circles at the center of its clip bounds, spaced a quarter cycle
 * apart, so they appear to pulse outward. start() creates an endlessly repeating 2400ms animator
 * and hands this view to a progress listener. onDraw reads the progress field. While catchEvent is
 * true, which is the default, the view consumes every touch, so views beneath it receive none.
 */
package app.dialog;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.common.ThemeColors;
import app.hybrid.ScreenUtil;

public class RippleView extends View {
    public boolean catchEvent = true;
    public ValueAnimator animator;
    public float progress;
    public int baseRadius = ScreenUtil.dpToPx(30);

    public RippleView(Context context) {
        super(context);
    }

    /**
     * A non-positive progress wraps by adding 1. With a progress of 0.1, the four calls draw at
     * 0.1, 0.85, 0.6 and 0.35. Alpha is 160 × (1 − p), so 0.85 gives 24. The radius is baseRadius
     * × p, so rings grow as they fade.
     */
    public final void drawRipple(int cx, int cy, float progress, Canvas canvas, Paint paint) {
        if (progress <= 0) {
            progress += 1f;
        }
        paint.setAlpha((int) (160 * (1f - progress)));
        float radius = baseRadius * progress;
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public void start() {
        // Only the first call builds and starts the animator; later calls do nothing.
        if (animator == null) {
            animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
            animator.setDuration(2400);
            animator.addUpdateListener(new RippleProgressListener(this));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
            // Requests the first frame, since onDraw draws nothing until the animator exists.
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super stops the event here and also keeps it from
        // reaching the parent's other children.
        if (catchEvent) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null) {
            Rect bounds = canvas.getClipBounds();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(ThemeColors.textLight);

            drawRipple(bounds.centerX(), bounds.centerY(), progress, canvas, paint);
            // The offsets 0.25, 0.5 and 0.75 place the four rings evenly over one animation cycle.
            drawRipple(bounds.centerX(), bounds.centerY(), progress - 0.25f, canvas, paint);
            drawRipple(bounds.centerX(), bounds.centerY(), progress - 0.5f, canvas, paint);
            drawRipple(bounds.centerX(), bounds.centerY(), progress - 0.75f, canvas, paint);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (catchEvent) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setCatchEvent(boolean catchEvent) {
        this.catchEvent = catchEvent;
    }
}
