/*
 * Draws the scanning overlay over the camera preview: a mask outside the framing rect, a white
 * border, blue corner brackets, two status lines, a sweeping scan-line bitmap, and dots for
 * candidate points. All geometry comes from the CameraManager, so nothing is drawn until one is
 * set and both framing rects exist. Each draw schedules the next one after 80 ms, which drives the
 * animation.
 */
package app.scan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.camera.scan.manager.CameraManager;

import com.bradebex.loganem.R;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int maskColor;
    public final int resultColor;
    public final int pointColor;
    public final int statusTextColor;
    /**
     * PointCollector fills this list, and onDraw replaces it with a new empty list whenever it
     * consumes it.
     */
    public List<ResultPoint> possiblePoints;
    /**
     * Holds the points drawn on the previous pass, shown once more as smaller dots. It is null
     * when that pass had none.
     */
    public List<ResultPoint> lastPossiblePoints;
    public CameraManager cameraManager;
    public Bitmap scanLight;
    public int scanLineY;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        int laserColor = resources.getColor(R.color.viewfinder_laser);
        pointColor = resources.getColor(R.color.possible_result_points);
        statusTextColor = resources.getColor(R.color.status_text);

        possiblePoints = new ArrayList<>(5);
        lastPossiblePoints = null;

        scanLight = BitmapFactory.decodeResource(resources, R.drawable.scan_light);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = this.cameraManager;
        if (cameraManager == null) {
            return; // camera manager not set yet
        }
        Rect frame = cameraManager.getFramingRect();
        // Framing rect in camera preview coordinates, computed once and cached on the camera manager
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }
        // The canvas size bounds the mask, and the right and bottom bands start one pixel past
        // frame.right and frame.bottom.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 画扫描框外部的阴影部分
        paint.setColor(maskColor);
        //上边
        canvas.drawRect(0, 0, width, frame.top, paint);
        //左边
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        //右边
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        //下边
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // 画扫描框边框，边框是白色2像素的矩形
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, paint);

        // Each corner gets two bars, 15 px thick and 45 px long, placed just outside the frame
        // edges to form an L.
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);

        //画扫描框边上的左上
        canvas.drawRect(frame.left - 15, frame.top, frame.left, frame.top + 45, paint);
        canvas.drawRect(frame.left - 15, frame.top - 15, frame.left + 45, frame.top, paint);
        //画扫描框边上的右上
        canvas.drawRect(frame.right, frame.top, frame.right + 15, frame.top + 45, paint);
        canvas.drawRect(frame.right - 45, frame.top - 15, frame.right + 15, frame.top, paint);
        //画扫描框边上的左下
        canvas.drawRect(frame.left - 15, frame.bottom - 45, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.left - 15, frame.bottom, frame.left + 45, frame.bottom + 15, paint);
        //画扫描框边上的右下
        canvas.drawRect(frame.right, frame.bottom - 45, frame.right + 15, frame.bottom, paint);
        canvas.drawRect(frame.right - 45, frame.bottom, frame.right + 15, frame.bottom + 15, paint);

        String scanText1 = getResources().getString(R.string.viewfinderview_status_text1);
        String scanText2 = getResources().getString(R.string.viewfinderview_status_text2);

        // The first line's baseline sits 180 px above the frame top, and the second sits 60 px
        // lower, 120 px above it. Both are centred by their measured width.
        float statusTextTopToFrameTopSpace = 180;

        //画扫描框上面的提示文字
        paint.setColor(statusTextColor);
        int textSize =  45;
        paint.setTextSize(textSize);
        canvas.drawText(scanText1, (width - (int) paint.measureText(scanText1)) / 2.0F, frame.top - statusTextTopToFrameTopSpace, paint);
        canvas.drawText(scanText2, (width - (int) paint.measureText(scanText2)) / 2.0F, frame.top - statusTextTopToFrameTopSpace +  60 , paint);

        // 画扫描线
        // 这个点的纵坐标
        if (scanLineY == 0)
            scanLineY = frame.top;
        // The line moves 10 px per draw and returns to the top once it reaches the bottom. For
        // example, with top 300 and bottom 700, the first draw is at 310, then 320 up to 700, then
        // 300 again, so a sweep of 41 positions takes about 3.3 s.
        if (scanLineY >= frame.bottom) {
            scanLineY = frame.top;
        } else {
            scanLineY += 10;
        }
        //画扫描框上面的扫描位图,滑动条
        Rect scanLineRect = new Rect(frame.left, scanLineY, frame.right, scanLineY + 30);
        canvas.drawBitmap(scanLight, null, scanLineRect, paint);

        // Points are in preview coordinates, and these scales map them onto the on-screen frame.
        // For example, a 600 px frame over a 300 px preview frame gives 2, so x 100 lands at
        // frame.left + 200.
        float scaleX = (float)frame.width() / (float)previewFrame.width();
        float scaleY = (float)frame.height() / (float)previewFrame.height();

        List<ResultPoint> currentPossible = possiblePoints;
        List<ResultPoint> currentLast = lastPossiblePoints;
        int frameLeft = frame.left;
        int frameTop = frame.top;
        if (currentPossible.isEmpty()) {
            lastPossiblePoints = null;
        } else {
            // A fresh list is swapped in before drawing, so new points go there while this batch
            // becomes the previous set for the next pass.
            possiblePoints = new ArrayList<>(5);
            lastPossiblePoints = currentPossible;
            paint.setAlpha(0xA0);
            paint.setColor(pointColor);
            // Takes PointCollector's lock, which guards against an add that read the field before
            // the swap.
            synchronized (currentPossible) {
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(point.getX() * scaleX + frameLeft,
                            point.getY() * scaleY + frameTop,
                            6.0f,
                            paint);
                }
            }
        }
        // Uses the list captured before this pass changed the field, so each batch is drawn at
        // radius 6 once, then at radius 3 once, and then disappears.
        if (currentLast != null) {
            paint.setAlpha(0x50);
            paint.setColor(pointColor);
            synchronized (currentLast) {
                float radius = 3.0f;
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(point.getX() * scaleX + frameLeft,
                            point.getY() * scaleY + frameTop,
                            radius,
                            paint);
                }
            }
        }
        // The 6 px margin equals the larger dot radius, so dots centred on the frame edge fall
        // inside the redraw region.
        postInvalidateDelayed(80L, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);
    }
}
