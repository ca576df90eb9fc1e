/*
 * Follows one active pointer through multi-touch gestures so that the base drag logic reads
 * coordinates from a single finger. onTouchEvent updates the active pointer id, turns it into an
 * index and then passes the event to the parent. The parent's getActiveX/getActiveY calls come
 * back here.
 */
package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiPointerGestureDetector extends TouchGestureDetector {
  private static final int INVALID_POINTER_ID = -1;

  /**
   * Id of the finger being followed; it is -1 before the first press and after each release or
   * cancel.
   */
  public int activePointerId = INVALID_POINTER_ID;
  public int activePointerIndex = 0;

  public MultiPointerGestureDetector(Context context) {
    super(context);
  }

  @Override
  public float getActiveX(MotionEvent ev) {
    // If the stored index is out of range for this event and getX throws, fall back to the first
    // pointer.
    try {
      return ev.getX(activePointerIndex);
    } catch (Exception e) {
      return ev.getX();
    }
  }

  @Override
  public float getActiveY(MotionEvent ev) {
    try {
      return ev.getY(activePointerIndex);
    } catch (Exception e) {
      return ev.getY();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    final int action = ev.getAction();
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = ev.getPointerId(0);
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        activePointerId = INVALID_POINTER_ID;
        break;

      case MotionEvent.ACTION_POINTER_UP:
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
          // This was our active pointer going up. Choose a new
          // active pointer and adjust accordingly.
          final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
          activePointerId = ev.getPointerId(newPointerIndex);
          // Resetting lastX/lastY to the remaining finger keeps the next move delta from jumping
          // by the distance between the two fingers.
          lastX = ev.getX(newPointerIndex);
          lastY = ev.getY(newPointerIndex);
        }
        break;
    }

    // With no active pointer, id 0 is looked up instead; findPointerIndex gives -1 when the id is
    // absent from the event.
    activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
    try {
      super.onTouchEvent(ev);
    } catch (IllegalArgumentException iae) {
      // Invalid pointer indexes are ignored
    }
    return true;
  }
}
