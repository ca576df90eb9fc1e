/*
 * Draws a tab icon and, over it, a red badge in the top-right corner. Each setter stores its value
 * and calls invalidate, so onDraw repaints with the new state. The badge is drawn only while
 * haveMessage is true and pointMode is not 1.
 */
package app.page.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import app.hybrid.ScreenUtil;

/**
 * A tab icon with a badge at its top right: mode 1 none, 2 a red dot, 3 a red dot with a number.
 */
public class TabIconView extends ImageView {
    public int pointMode = 1;
    public boolean haveMessage;
    public int messageNum;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabIconView(Context context) {
        super(context);
    }

    public void setPointMode(int mode) {
        this.pointMode = mode;
        invalidate();
    }

    public void setHaveMesage(boolean have) {
        this.haveMessage = have;
        invalidate();
    }

    public void setMessageNum(int num) {
        this.messageNum = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!haveMessage || pointMode == 1) {
            return;
        }
        // Mode 2 uses a 4 dp radius for a bare dot; every other mode that gets here uses 8 dp,
        // which leaves room for the count in mode 3.
        float radius = ScreenUtil.dpToPx(pointMode == 2 ? 4 : 8);
        // The circle's centre sits one radius in from the right edge and one radius down from the
        // top, so it touches both edges.
        float cx = getWidth() - radius;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, radius, radius, paint);
        if (pointMode == 3) {
            String text = messageNum > 99 ? "99+" : String.valueOf(messageNum);
            paint.setColor(Color.WHITE);
            // Counts over 99 show as 99+. Three-character text is sized at 0.9 of the radius
            // instead of 1.2, e.g. 7.2 instead of 9.6 units for a radius of 8.
            paint.setTextSize(radius * (text.length() > 2 ? 0.9f : 1.2f));
            paint.setTextAlign(Paint.Align.CENTER);
            // Subtracting half of descent plus ascent centres the glyphs vertically on the
            // circle's centre.
            canvas.drawText(text, cx, radius - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
