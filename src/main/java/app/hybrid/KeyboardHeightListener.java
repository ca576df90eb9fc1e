/*
 * Publishes the soft keyboard height to AppGlobals.keyboardHeight on layout passes. It caches the
 * measured heights on the owning watcher, so a new value is published only when either height
 * changes.
 */
package app.hybrid;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

// 检测键盘(软键盘)类
public final class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ContentLayoutWatcher owner;

    public KeyboardHeightListener(ContentLayoutWatcher owner) {
        super();
        this.owner = owner;
    }

    //当键盘弹出隐藏的时候会 调用此方法。
    @Override
    public final void onGlobalLayout() {
        ContentLayoutWatcher h = owner;
        final Rect r=new Rect();

        h.contentChild.getWindowVisibleDisplayFrame(r);
        int currH=r.bottom-r.top;
        int allHeight = h.contentFrame.getHeight();
        if((currH != h.currentHeight || allHeight!=h.previousHeight)){
            int delta = allHeight - currH;
            // A gap of up to a quarter of the frame counts as no keyboard: with a 2000 px frame, a
            // 400 px gap reports 0 and a 600 px gap reports 600.
            if (delta<=allHeight/4){
                delta = 0;//差值较小时视为没有键盘
            }

            AppGlobals.keyboardHeight.setValue(delta);
            h.currentHeight=currH;
            h.previousHeight=allHeight;
        }
    }

}
