/*
 * Variant for API 14 and later whose computeScrollOffset delegates to the inherited OverScroller
 * just as its parent does.
 */
package app.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlingScrollerV14 extends FlingScroller {
  public FlingScrollerV14(Context context) {
    super(context);
  }

  @Override
  public boolean computeScrollOffset() {
    return scroller.computeScrollOffset();
  }
}
