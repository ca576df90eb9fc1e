/*
 * Performs one capture from a MediaProjection-backed ImageReader. It polls up to a second for a
 * frame, converts the first plane to a Bitmap cropped to the image width, and reports through
 * ScreenShotHelper.postLaunchResult with code 0 or -1001, passing along the service. The finally
 * block always closes the image and reader, releases the display and stops the projection, so an
 * instance can run only once.
 */
package app.screenshot;

import android.app.Service;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;

import app.hybrid.Coerce;
import app.hybrid.Logger;

import java.nio.ByteBuffer;

@SuppressWarnings("all")
public final class CaptureImageTask implements Runnable {

    public final ImageReader imageReader;

    public final Service service;

    public final VirtualDisplay virtualDisplay;

    public final MediaProjection projection;

    public CaptureImageTask(ImageReader imageReader,
                     Service service,
                     VirtualDisplay virtualDisplay,
                     MediaProjection projection) {
        this.imageReader = imageReader;
        this.service = service;
        this.virtualDisplay = virtualDisplay;
        this.projection = projection;
    }

    @Override
    public final void run() {
        Image image = null;
        try {
            // 获取最新的一帧图像，最多等待1秒
            long startTime = System.currentTimeMillis();
            // acquireLatestImage returns null until a frame arrives, so this loop spins for up to
            // 1000 ms.
            while (image == null && System.currentTimeMillis() - startTime < 1000) {
                image = imageReader.acquireLatestImage();
            }

            if (image != null) {
                // 将Image转换为Bitmap
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Example: width 1080, pixelStride 4 and rowStride 4352 give rowPadding 32 bytes,
                // which is 8 extra pixel columns.
                int rowPadding = rowStride - pixelStride * image.getWidth();

                // 创建Bitmap
                Bitmap bitmap = Bitmap.createBitmap(
                        image.getWidth() + rowPadding / pixelStride,
                        image.getHeight(),
                        Bitmap.Config.ARGB_8888);
                // The Bitmap is 1088 pixels wide in that example, so each row consumes a full
                // rowStride including the padding.
                bitmap.copyPixelsFromBuffer(buffer);

                // 复制Bitmap，裁掉右侧的填充列
                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, image.getWidth(), image.getHeight());

                // 回传截图结果
                ScreenShotHelper.postLaunchResult(service, scaledBitmap, null, 0);
            } else {
                // 处理图像获取失败的情况
                ScreenShotHelper.postLaunchResult(service, null, "未知错误！", -1001);
            }
        } catch (Exception e) {
            // 处理截图过程中的异常
            Logger.logException(ScreenShotHelper.tag, "", e);
            ScreenShotHelper.postLaunchResult(service, null, "未知错误！", -1001);
        } finally {
            Coerce.closeQuietly(image);
            Coerce.closeQuietly(imageReader);
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            // Cleared last, after the reader is closed, so no listener remains attached to it.
            imageReader.setOnImageAvailableListener(null, null);
            projection.stop();
        }
    }
}
