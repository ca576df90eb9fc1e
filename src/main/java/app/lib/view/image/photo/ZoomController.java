/*
 * Moves an ImageView's image by editing a single matrix. The constructor switches the view to the
 * MATRIX scale type, sets itself as the touch listener and forwards every touch to a
 * ScaleTouchDetector that reports back to it. onScale and FlingTask change userMatrix, and
 * applyMatrix pushes it to the view. getDisplayRect maps the drawable's bounds through the same
 * matrix, so it reports where the image currently sits.
 */
package app.lib.view.image.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.OverScroller;

import app.gesture.GestureListener;
import app.gesture.ScaleTouchDetector;
import app.gesture.TouchGestureDetector;
import app.scroller.AbstractScroller;
import app.scroller.FlingScroller;
import app.scroller.FlingScrollerV14;

/**
 * Moves an ImageView's image by its matrix: the gesture detectors drag, pinch and fling it through
 * the members below.
 */
public class ZoomController implements GestureListener, View.OnTouchListener {
    public final ImageView imageView;
    public final TouchGestureDetector gestureDetector;
    /**
     * It starts as the identity, so the image is drawn at its intrinsic size until a gesture
     * changes it.
     */
    public final Matrix userMatrix = new Matrix();
    public boolean allowParentIntercept = true;
    public boolean blockParentIntercept;
    /**
     * 0: at the left edge, 1: at the right edge, 2: at both
     */
    public int scrollEdge = 2;
    public FlingTask flingTask;

    public ZoomController(ImageView imageView) {
        this.imageView = imageView;
        // setImageMatrix takes effect only with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        this.gestureDetector = new ScaleTouchDetector(imageView.getContext());
        this.gestureDetector.listener = this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector's return value decides whether the view consumes the touch.
        return gestureDetector.onTouchEvent(event);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Post-scaling about the focus point keeps that point fixed; for example, factor 2 at
        // (100,100) moves (150,100) to (200,100).
        userMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        applyMatrix();
    }

    public void applyMatrix() {
        getImageView().setImageMatrix(userMatrix);
    }

    public int getImageViewWidth(ImageView imageView) {
        // Example: a 1080-wide view with 16 padding on each side gives 1048.
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    public int getImageViewHeight(ImageView imageView) {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /**
     * The drawable's bounds as shown, or null without a drawable.
     */
    public RectF getDisplayRect() {
        Drawable drawable = getImageView().getDrawable();
        if (drawable == null) {
            return null;
        }
        // Example: a 400×300 drawable under scale 2 maps to (0,0,800,600), plus any translation.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        userMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Follows a fling of the scroller, frame by frame.
     */
    public class FlingTask implements Runnable {
        public final AbstractScroller scroller;
        /**
         * The last scroller position already applied to the matrix.
         */
        public int currentX, currentY;

        public FlingTask(Context context) {
            scroller = new FlingScrollerV14(context);
        }

        @Override
        public void run() {
            OverScroller overScroller = ((FlingScroller) scroller).scroller;
            // While the scroller reports the fling still running, the task moves the image and
            // reposts itself for the next animation frame; once it reports false, the task ends.
            if (scroller.computeScrollOffset()) {
                int newX = overScroller.getCurrX();
                int newY = overScroller.getCurrY();
                // the scroll position is the negative of the image offset
                userMatrix.postTranslate(currentX - newX, currentY - newY);
                applyMatrix();
                // Storing the position makes the next frame move the image only by the change; for
                // example, going from 100 to 130 translates it by -30.
                currentX = newX;
                currentY = newY;
                getImageView().postOnAnimation(this);
            }
        }
    }
}
