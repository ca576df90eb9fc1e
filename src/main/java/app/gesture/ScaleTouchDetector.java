/*
 * Adds pinch zoom on top of the single-pointer drag. Each event goes first to a platform
 * ScaleGestureDetector, whose scale factor and focus point are passed to the listener, and then to
 * the drag handling.
 */
package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.lib.view.image.photo.ZoomController;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ScaleTouchDetector extends MultiPointerGestureDetector {

  public final ScaleGestureDetector scaleDetector;

  public ScaleTouchDetector(Context context) {
    super(context);
    ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
      /**
       * 响应多点触控的缩放比例
       */
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        // A NaN or infinite factor is dropped; returning false lets the detector keep accumulating
        // movement instead of resetting it.
        if (Float.isNaN(scale) || Float.isInfinite(scale))
          return false;
        ((ZoomController) listener).onScale(scale, detector.getFocusX(), detector.getFocusY());
        return true;
      }

      @Override
      public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
      }

      @Override
      public void onScaleEnd(ScaleGestureDetector detector) {
      }
    };
    scaleDetector = new ScaleGestureDetector(context, mScaleListener);
  }

  @Override
  public boolean isScaling() {
    return scaleDetector.isInProgress();
  }
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    try {
      // Scale detection runs first so that isScaling is current when the drag code checks it.
      scaleDetector.onTouchEvent(ev);
      super.onTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      // ignored
    }
    return true;
  }

}
