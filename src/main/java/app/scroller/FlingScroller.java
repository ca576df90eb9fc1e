/*
 * Wraps an OverScroller. Callers start flings on the exposed field directly, and
 * computeScrollOffset advances it and returns true while the scroll is unfinished.
 */
package app.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FlingScroller extends AbstractScroller {
  public final OverScroller scroller;

  public FlingScroller(Context context) {
    scroller = new OverScroller(context);
  }
  @Override
  public boolean computeScrollOffset() {
    return scroller.computeScrollOffset();
  }
}
