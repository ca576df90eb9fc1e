/*
 * Base for scrollers; computeScrollOffset steps the scroll and reports whether it continues.
 */
package app.scroller;

public abstract class AbstractScroller {

  public abstract boolean computeScrollOffset();
}
