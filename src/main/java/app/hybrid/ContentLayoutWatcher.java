/*
 * Attaches a KeyboardHeightListener to the first child of an activity's content frame, so layout
 * passes on that child reach this watcher.
 */
package app.hybrid;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class ContentLayoutWatcher {

	public int previousHeight;
	public int currentHeight;
	public FrameLayout contentFrame;
	public View contentChild;

	public ContentLayoutWatcher(Activity activity) {
		this.contentFrame = (FrameLayout)activity.findViewById(android.R.id.content);
		// The content frame must already hold a child, or getChildAt(0) returns null and
		// registering the listener throws.
		this.contentChild = this.contentFrame.getChildAt(0);
		this.contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightListener(this));
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.contentChild.getLayoutParams();
	}


}
