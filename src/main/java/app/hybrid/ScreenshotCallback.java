/*
 * Receives the screenshot helper's result and turns it into a bridge reply. On success the bitmap
 * is encoded as PNG at quality 100 and written to the app temp directory under a timestamped name.
 * The JavaScript side then gets a JSON map with url, fileName, format and fileSize. A write
 * failure reports -1003, an exception is logged and reports -4, and a helper error also reports
 * -4.
 */
package app.hybrid;

import android.graphics.Bitmap;

import app.common.AppStorage;
import app.screenshot.ScreenShotHelper;
import app.util.collection.ParamMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ScreenshotCallback implements ScreenShotHelper.ScreenShotCallback {

    public final UtilBridge bridge;
    public final Map params;

    public ScreenshotCallback(UtilBridge bridge, Map params) {
        this.bridge = bridge;
        this.params = params;
    }

    //成功回调
    @Override
    public void onSuccess(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = null;
        // The name is built before encoding, using the same timestamp pattern as picture
        // compression, with a fixed png extension.
        String fileName = new SimpleDateFormat(
                "yyyyMMddHHmmssSSSS",
                Locale.US).format(new Date()) + "." + "png";
        String savePath = AppStorage.tempDir + File.separator + fileName;
        try {
            outputStream = BitmapCompressor.compressToStream(bitmap, Bitmap.CompressFormat.PNG, 100);
            boolean writeRet = FileUtils.writeBytes(outputStream.toByteArray(), new File(savePath));
            if (!writeRet) {
                bridge.failWithCode(params, "图片保存失败！", -1003);
                return;
            }
            //获取路径 返回结果
            String url = FileUtils.joinPath("http://tempfile:8080/", fileName);
            Map<String, Object> ret = new ParamMap<>();
            ret.put("url", url);

            ret.put("fileName", fileName);
            ret.put("format", "png");
            ret.put("fileSize", outputStream.size());
            bridge.succeedWith(params, JsonUtils.javaToJsonString(ret));
        } catch (Exception e) {
            Logger.logException(UtilBridge.TAG, "", e);
            bridge.failWithCode(params, "未知错误!", -4);
        } finally {
            // Only the stream is closed here; unlike the compression task, this callback does not
            // recycle the bitmap it was given.
            Coerce.closeQuietly(outputStream);
        }
    }

    //错误回调
    @Override
    public void onError(String errorMsg, int callbackId) {
        // The error message and callbackId are ignored, so JavaScript sees the same generic -4 as
        // for an exception.
        bridge.failWithCode(params, "未知错误!", -4);
    }

}
