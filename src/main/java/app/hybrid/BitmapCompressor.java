/*
 * Encodes a bitmap into an in-memory byte stream, optionally shrinking it first to fit a pixel
 * budget. compressBitmap decides whether to scale, and when needed draws a scaled copy onto a
 * freshly created bitmap. It then hands the chosen bitmap to compressToStream, which clamps the
 * quality and returns null on failure. A scaled copy is recycled after encoding, while the
 * caller's source bitmap is never recycled here.
 */
package app.hybrid;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

// Static functions for compressing bitmaps.
public class BitmapCompressor {

    // logTag
    public static final String logTag = "e";

    /**
     * Quality is clamped into 0..100 before encoding, so 150 becomes 100 and -5 becomes 0; on any
     * exception the stream is closed and null is returned.
     */
    public static ByteArrayOutputStream compressToStream(Bitmap bitmap, CompressFormat fmt, int quality) {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        int compressQuality = Math.min(100, Math.max(0, quality));
        try {
            bitmap.compress(fmt, compressQuality, ostream);
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
            Coerce.closeQuietly(ostream);
            ostream = null;
        }
        return ostream;
    }

    // 返回一个图片压缩信息, 用户需要自行解析
    public static ByteArrayOutputStream compressBitmap(
            Bitmap sourceBitmap, CompressFormat fmt, int quality, Integer resizeImagePixels) {
        Bitmap qualifiedBitmap;
        if (null != resizeImagePixels) {
            // The budget is given in units of ten thousand pixels, so a value of 30 allows 300,000
            // pixels.
            int maxPixels = resizeImagePixels * 10000; // 调整像素数量
            qualifiedBitmap = sourceBitmap;
            int pixelCount = qualifiedBitmap.getWidth() * qualifiedBitmap.getHeight();
            // Scaling is skipped when either count is zero or the image is already below the
            // budget; an image exactly at the budget still goes through the redraw with a factor
            // of 1.
            if (pixelCount == 0 || maxPixels == 0 || pixelCount < maxPixels) {
                // pass
            } else {
                double ZoomFactor = (double) maxPixels / (double) pixelCount;
                // 开根号, 因为是同度数缩放, 宽高都缩放
                ZoomFactor = Math.pow(ZoomFactor, 0.5);
                qualifiedBitmap = null;
                try {
                    int scaleWidth = (int) (sourceBitmap.getWidth() * ZoomFactor);
                    int scaleHeight = (int) (sourceBitmap.getHeight() * ZoomFactor);
                    qualifiedBitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, sourceBitmap.getConfig());
                    new Canvas(qualifiedBitmap).drawBitmap(sourceBitmap, null, new Rect(0, 0, scaleWidth, scaleHeight), null);
                } catch (Exception e) {
                    Logger.logException(logTag, "", e);
                    if (qualifiedBitmap != null) {
                        qualifiedBitmap.recycle();
                        qualifiedBitmap = null;
                    }
                }
            }
        } else {
            qualifiedBitmap = sourceBitmap;
        }
        ByteArrayOutputStream ostream = null;
        if (null != qualifiedBitmap) {
            ostream = compressToStream(qualifiedBitmap, fmt, quality);
            // Only a copy made in this method is recycled; the source bitmap stays with the
            // caller.
            if (qualifiedBitmap != sourceBitmap) {
                qualifiedBitmap.recycle();
            }
        }
        return ostream;
    }

}
