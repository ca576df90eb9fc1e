/*
 * Applies navigation-bar text and background colours from bridge strings to a WebPageFragment's
 * navigation bar. If that page has no navigation bar, nothing changes.
 */
package app.page.bridge;

import android.graphics.Color;

import app.hybrid.Coerce;

/**
 * 改变NavigationBar内部结构
 */

final class ApplyTextStyleTask implements Runnable {
    private final WebPageFragment page;
    private final String textColor;
    private final String color;

    /*package*/ ApplyTextStyleTask(final WebPageFragment p, final String c, final String b) {
        this.page = p;
        this.textColor = c;
        this.color = b;
    }

    /*
    textColor字符串，默认"#303133",
    backgroundColor: 背景颜色字符串，默认白色,
    目前只处理文本和背景
     */
    public void run() {
        if (page.navigationBar == null) {
            return;
        }
        if (textColor != null) {
            // The text colour is only changed when a colour string was given; "#303133" is passed
            // to Coerce as the fallback.
            final int c = Coerce.toIntFallback(textColor, "#303133");
            page.navigationBar.titleView.setTextColor(c);
        }
        
        // The background is always set, even when no colour string was sent; in that case it
        // becomes white.
        final int c = (color == null) ? Color.WHITE : Coerce.toIntOr(color, Color.WHITE);
        page.navigationBar.setBackgroundColor(c);
    }
}
