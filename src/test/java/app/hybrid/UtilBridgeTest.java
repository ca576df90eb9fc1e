/*
 * Runs the lgUtil calls compressPicture and screenShot with native graphics, so bitmaps are really
 * encoded and decoded. Each success answer names a file in the temp folder through fileName, url
 * and fileSize, and tempFile checks these against the disk. Compressing a 400x300 picture with
 * pixelSize 3 must give 200x150. A screenshot is a PNG as wide as the decor view, and two
 * overlapping captures must each give a readable file. The fail codes are -1 for a missing url, -2
 * for a missing success id and -11 for a missing file.
 */
package app.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import app.common.AppStorage;
import app.jsbridge.BridgePage;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** lgUtil: compressPicture and the app-window screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilBridgeTest {

    /**
     * Writes a solid red JPEG at quality 100 into the cache folder, so the bridge gets a real
     * picture to decode.
     */
    private static File picture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Ties the answer to a real file: the url must be the tempfile prefix plus fileName, and
     * fileSize must equal the file's length.
     */
    private static File tempFile(JsonObject answer) {
        String url = answer.get("url").getAsString();
        assertEquals("http://tempfile:8080/" + answer.get("fileName").getAsString(), url);
        File file = new File(AppStorage.tempDir, answer.get("fileName").getAsString());
        assertTrue(file.isFile());
        assertEquals(file.length(), answer.get("fileSize").getAsLong());
        return file;
    }

    @Test
    public void compressPictureScalesAndWritesIntoTheTempDir() throws Exception {
        BridgePage page = BridgePage.start();
        UtilBridge util = page.bridge("lgUtil");
        File source = picture("photo.jpg", 400, 300);
        // With quality 80, pixelSize 3 and jpg, the 400x300 source is expected to come out as
        // 200x150.
        util.compressPicture("{\"url\":\"http://mediafile:8080/" + source.getAbsolutePath()
                + "\",\"quality\":80,\"pixelSize\":3,\"format\":\"jpg\",\"success\":\"ok\",\"fail\":\"no\"}");
        JsonObject answer = page.awaitAnswer("ok").getAsJsonObject();
        assertEquals("jpg", answer.get("format").getAsString());
        Bitmap written = BitmapFactory.decodeFile(tempFile(answer).getPath());
        assertEquals(200, written.getWidth());
        assertEquals(150, written.getHeight());
    }

    @Test
    public void compressPictureAnswersFailForMissingUrlFileOrSuccessId() throws Exception {
        BridgePage page = BridgePage.start();
        UtilBridge util = page.bridge("lgUtil");
        // The -1 and -2 are read with answer, which only idles the main looper; the missing file
        // needs awaitAnswer.
        util.compressPicture("{\"success\":\"ok\",\"fail\":\"f1\"}");
        assertEquals(-1, page.answer("f1").getAsJsonObject().get("code").getAsInt());
        util.compressPicture("{\"url\":\"http://mediafile:8080//no/such.jpg\",\"fail\":\"f2\"}");
        assertEquals(-2, page.answer("f2").getAsJsonObject().get("code").getAsInt());
        // With a success id present, the missing file is reported as -11, and only after a wait.
        util.compressPicture("{\"url\":\"http://mediafile:8080//no/such.jpg\",\"success\":\"ok\",\"fail\":\"f3\"}");
        assertEquals(-11, page.awaitAnswer("f3").getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void screenShotOfTheAppWindowIsAPngInTheTempDir() throws Exception {
        BridgePage page = BridgePage.start();
        UtilBridge util = page.bridge("lgUtil");
        util.screenShot("{\"type\":\"app\",\"success\":\"ok\",\"fail\":\"no\"}");
        JsonObject answer = page.awaitAnswer("ok").getAsJsonObject();
        assertEquals("png", answer.get("format").getAsString());
        Bitmap written = BitmapFactory.decodeFile(tempFile(answer).getPath());
        assertNotNull(written);
        // Equal widths show that the whole window was captured.
        assertEquals(page.activity.getWindow().getDecorView().getWidth(), written.getWidth());
    }

    @Test
    public void aSecondAppScreenShotLeavesTheFirstItsPicture() throws Exception {
        BridgePage page = BridgePage.start();
        UtilBridge util = page.bridge("lgUtil");
        util.screenShot("{\"type\":\"app\",\"success\":\"ok1\",\"fail\":\"no\"}");
        // the first capture is taken; its picture is still on its way to the callback
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The second capture starts while the first picture is still pending; each answer must
        // still point to a file that decodes.
        util.screenShot("{\"type\":\"app\",\"success\":\"ok2\",\"fail\":\"no\"}");
        assertNotNull(BitmapFactory.decodeFile(tempFile(page.await("ok1")).getPath()));
        assertNotNull(BitmapFactory.decodeFile(tempFile(page.await("ok2")).getPath()));
    }
}
