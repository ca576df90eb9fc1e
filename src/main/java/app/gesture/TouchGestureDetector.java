/*
 * Turns raw touch events into drags and flings on an image through a ZoomController listener. A
 * press starts a velocity tracker and records the start point. Moves past the touch slop translate
 * the controller's user matrix and decide whether the parent view may take over the touch. A
 * release that is fast enough starts a fling bounded by the displayed image rect and posts the
 * controller's fling task. Subclasses supply the active pointer coordinates and the scaling state.
 */
package app.gesture;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import app.lib.view.image.photo.ZoomController;
import app.scroller.FlingScroller;

public class TouchGestureDetector {
  /**
   * Scaled platform minimum, in pixels per second, that the faster axis must reach on release to
   * start a fling.
   */
  public final float minFlingVelocity;//最小速度
  public final float touchSlop;//防抖动

  /**
   * Point that each drag delta is measured from; it stays at the press point until the slop is
   * passed.
   */
  public float lastX;
  public float lastY;
  public VelocityTracker velocityTracker;
  public GestureListener listener;
  public boolean isDragging;

  public TouchGestureDetector(Context context) {
    ViewConfiguration vc = ViewConfiguration.get(context);
    minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    touchSlop = vc.getScaledTouchSlop();
  }

  // Implemented by subclasses
  public float getActiveX(MotionEvent ev) {
    // throw null raises a NullPointerException, so every subclass must override these three
    // methods.
    throw null;
  }

  // Implemented by subclasses
  public float getActiveY(MotionEvent ev) {
    throw null;
  }

  // Implemented by subclasses
  public boolean isScaling() {
    throw null;
  }

  public boolean onTouchEvent(MotionEvent ev) {
    // The action is not masked, so pointer-down and pointer-up events fall through to default.
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        velocityTracker = VelocityTracker.obtain();
        if (null != velocityTracker) {
          velocityTracker.addMovement(ev);
        }
        lastX = getActiveX(ev);
        lastY = getActiveY(ev);
        isDragging = false;
        break;
      case MotionEvent.ACTION_MOVE: {
        float x = getActiveX(ev);
        float y = getActiveY(ev);
        final float dx = x - lastX,  dy = y - lastY;
        do{
          if (!isDragging) {
            // Until dragging starts, lastX/lastY stay at the press point, so dx/dy measure the
            // total travel. With a slop of 8 px, a move of 6 by 6 gives about 8.49 and starts the
            // drag; once set, isDragging holds until the next press.
            isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
          }
          if(!isDragging){
            break;
          }
          ZoomController l = (ZoomController) listener;
          // During a pinch the image is not translated, but lastX/lastY below still advance, so
          // the drag resumes without a jump.
          if(!l.gestureDetector.isScaling()){
            ImageView imageView = l.getImageView();
            l.userMatrix.postTranslate(dx, dy);
            l.applyMatrix();

            ViewParent parent = imageView.getParent();
            // Hand the drag over to the parent when allowed
            if (l.allowParentIntercept && !l.gestureDetector.isScaling() && !l.blockParentIntercept) {
              // The 1 px threshold on dx keeps sub-pixel jitter from handing the touch to the
              // parent.
              if ((l.scrollEdge == 2
                      || (l.scrollEdge == 0 && dx >= 1f)
                      || (l.scrollEdge == 1 && dx <= -1f))
                  && parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
              }
            } else {
              if (parent != null){
                parent.requestDisallowInterceptTouchEvent(true);
              }
            }
          }
          lastX = x;
          lastY = y;
          if (null != velocityTracker) {
            velocityTracker.addMovement(ev);
          }
        }while(false);
        break;
      }
      case MotionEvent.ACTION_UP: {
        if (isDragging && velocityTracker != null ) {
          lastX = getActiveX(ev);
          lastY = getActiveY(ev);

          velocityTracker.addMovement(ev);
          // Units of 1000 give pixels per second, which matches minFlingVelocity.
          velocityTracker.computeCurrentVelocity(1000);

          final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

          if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {

            ZoomController l = (ZoomController) listener;
            ImageView imageView = l.getImageView();

            l.flingTask = l.new FlingTask(imageView.getContext());
            final ZoomController.FlingTask scroller = l.flingTask;

            int viewWidth = l.getImageViewWidth(imageView);
            int viewHeight = l.getImageViewHeight(imageView);

            // The fling runs over scroll offsets, which are the negated rect origin, so the finger
            // velocity is negated too.
            final int velocityX = (int) -vX;
            final int velocityY = (int) -vY;
            int minX, maxX, minY, maxY;

            final RectF rect = l.getDisplayRect();
            if (null != rect) {
              final int startX2 = Math.round(-rect.left);
              final float width = rect.width();

              // With a view 1080 px wide and an image 1620 px wide, the offset may range from 0 to
              // 540. An image no wider than the view pins the range to the start, so there is no
              // horizontal fling.
              if (viewWidth < width) {
                maxX = Math.round(width - viewWidth);
                minX = 0;
              } else {
                maxX = startX2;
                minX = startX2;
              }

              final int startY2 = Math.round(-rect.top);
              final float height = rect.height();

              if (viewHeight < height) {
                maxY = Math.round(height - viewHeight);
                minY = 0;
              } else {
                maxY = startY2;
                minY = startY2;
              }
              scroller.currentX = startX2;
              scroller.currentY = startY2;
              // If we actually can move, fling the scroller
              if (startX2 != maxX || startY2 != maxY) {
                /*
                 * fling 开始移动
                 * 参数 startX和startY 起始点;
                 * velocityX 速度值，velocityX等于0则X轴上不会有fling动画
                 * minX最小值，如果移动时x点大于maxX则停止移动；
                 * maxX 在x方向上能走的最大值；
                 * minY,maxY便可以确定一个x或y方向上的值域，从而是否产生fling动画的依据；
                 * 后边的参数overX和overY，表示fling的同时是否能dragging（over出去边界）；
                 * if 预示着只有本事能够滚动（图片大于屏幕）的时候fling才有用
                 */
                ((FlingScroller) scroller.scroller).scroller.fling(startX2, /*startX*/
                        startY2, /*startY*/
                        velocityX, /*velocityX*/
                        velocityY, /*velocityY*/
                        minX, /*minX */
                        maxX, /*maxX*/
                        minY, /*minY*/
                        maxY, /*maxY*/
                        0,
                        0);
              }
            }
            // Finally, post the fling runnable
            imageView.post(l.flingTask);
          }
        }
        // The tracker is recycled after every release, dragged or not, so the next press obtains a
        // fresh one.
        if (null != velocityTracker) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        if (null != velocityTracker) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
      }
      default:
        break;
    }
    return true;
  }
}
