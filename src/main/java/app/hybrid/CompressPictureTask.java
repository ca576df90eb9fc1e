/*
 * Runs on its own thread to recompress a local image for a JavaScript caller. It resolves the path
 * to a file and decodes it, then compresses it as JPEG or PNG with the quality and pixel size
 * taken from the request map. It writes the bytes under a timestamped name in the app temp
 * directory and reports through the bridge. Each early return reports a negative failure code
 * first, and the finally block recycles the bitmap and closes the stream on every path.
 */
package app.hybrid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.common.AppStorage;
import app.util.collection.ParamMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CompressPictureTask extends Thread {

    /**
     * Bridge that receives the final success or failure report; params is handed back unchanged
     * with each report.
     */
    public final UtilBridge callback;
    public final Map params;
    public final String path;

    @Override
    public void run() {
        super.run();

        Bitmap bitmap = null;
        ByteArrayOutputStream outputStream = null;
        try {

            File file = FileUtils.urlToFile(path);
            if (file == null || !file.exists() || !file.isFile()) {//文件不存在
                callback.failWithCode(params, "文件不存在！", -11);
                return;
            }
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {//无法解析
                callback.failWithCode(params, "图片无法解析！", -1001);
                return;
            }
            // Quality falls back to 100 and pixelSize to null through toNumberOr, and a null
            // pixelSize is passed on to the compressor as is.
            int quality = Coerce.toNumberOr(params.get("quality"), 100).intValue();//压缩质量
            Number pixelSize = Coerce.toNumberOr(params.get("pixelSize"), null);//像素尺寸
            String outputType = Coerce.toStr(params.get("format"));//参数maybe未传
            String inputType = FileUtils.getFileExtension(path);
            String extName = "jpg";
            Bitmap.CompressFormat mime = Bitmap.CompressFormat.JPEG;
            // PNG is chosen if either the source extension or the requested format is png,
            // compared case-insensitively; e.g. a.PNG with format jpg still yields PNG, and
            // everything else becomes JPEG.
            if ("png".equals(inputType.toLowerCase()) || "png".equals(outputType.toLowerCase())) {
                extName = "png";
                mime = Bitmap.CompressFormat.PNG;
            }

            //压缩
            outputStream = BitmapCompressor.compressBitmap(bitmap, mime, quality,
                    pixelSize != null ? pixelSize.intValue() : null);
            // An empty stream is treated like a null one, so a compressor that produced no bytes
            // reports -1002 instead of writing a zero-length file.
            if (outputStream == null || outputStream.size() == 0) {
                callback.failWithCode(params, "图片压缩失败！", -1002);
                return;
            }

            //写文件
            String fileName = new SimpleDateFormat("yyyyMMddHHmmssSSSS", Locale.US)
                    .format(new Date()) + "." + extName;
            String savePath = AppStorage.tempDir + File.separator + fileName;
            boolean writeRet = FileUtils.writeBytes(outputStream.toByteArray(), new File(savePath));
            if (!writeRet) {
                callback.failWithCode(params, "图片保存失败！", -1003);
                return;
            }

            //获取路径 返回结果
            String url = FileUtils.joinPath("http://tempfile:8080/", fileName);

            Map<String, Object> ret = new ParamMap<>();
            ret.put("url", url);

            ret.put("fileName", fileName);
            ret.put("format", extName);
            // fileSize is the compressed byte count held in the stream, the same bytes that were
            // written to disk.
            ret.put("fileSize", outputStream.size());

            callback.succeedWith(params, JsonUtils.javaToJsonString(ret));
        } catch (Exception e) {
            // Any unexpected exception, whether from decoding, compressing or writing, collapses
            // to code -4.
            callback.failWithCode(params, "未知错误!", -4);
        } finally {
            if (bitmap != null) bitmap.recycle();
            Coerce.closeQuietly(outputStream);
        }
    }

    public CompressPictureTask(UtilBridge callback, String taskName, String path, Map params) {
        super(taskName);
        this.callback = callback;
        this.path = path;
        this.params = params;
    }
}
