/*
 * Drives the lgFileManagerBridge calls fileInfo and deleteFile with JSON whose url gives a file's
 * absolute path after the mediafile prefix. Answers are read from the success or fail callback
 * ids. The tests check that only the requested fields come back, with exists answered beside them,
 * and that dots in parent folder names give no extension. They also check that fileType follows
 * extension lists regardless of letter case, that a delete removes the file, that a tempfile path
 * with ".." leaves a file outside the temp folder in place, and the codes for a missing url or
 * success id.
 */
package app.filemanager.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.common.AppStorage;
import app.jsbridge.BridgePage;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * lgFileManagerBridge (issue 5 job 6): fileInfo and deleteFile on mediafile URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerBridgeTest {

    private static String mediaUrl(File file) {
        return "http://mediafile:8080/" + file.getAbsolutePath();
    }

    @Test
    public void fileInfoAnswersRequestedFieldsAndDeleteFileRemovesTheFile() throws Exception {
        BridgePage page = BridgePage.start();
        FileManagerBridge files = page.bridge("lgFileManagerBridge");
        File file = new File(page.activity.getCacheDir(), "report.pdf");
        // Writes exactly 1234 bytes so that fileSize can be compared exactly.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1234]);
        }
        files.fileInfo("{\"url\":\"" + mediaUrl(file) + "\",\"request\":[\"fileSize\",\"isDirectory\",\"fileName\",\"fileExtension\",\"fileType\"],\"success\":\"s\"}");
        // await pumps the main looper until callback "s" has been called once, for up to 10
        // seconds.
        JsonObject info = page.await("s");
        assertTrue(info.get("exists").getAsBoolean());
        assertEquals(1234, info.get("fileSize").getAsLong());
        assertFalse(info.get("isDirectory").getAsBoolean());
        // The name comes back without its extension and the extension without its dot, and pdf
        // falls under "document".
        assertEquals("report", info.get("fileName").getAsString());
        assertEquals("pdf", info.get("fileExtension").getAsString());
        assertEquals("document", info.get("fileType").getAsString());
        // the app's data path holds the package name, whose dots are not the file's extension
        File plain = new File(page.activity.getFilesDir(), "my files/README");
        // Both mkdirs and createNewFile must succeed, so the folder and the file must be new; the
        // space in "my files" goes into the URL as it is.
        assertTrue(plain.getParentFile().mkdirs() && plain.createNewFile());
        files.fileInfo("{\"url\":\"" + mediaUrl(plain) + "\",\"request\":[\"fileExtension\",\"fileType\"],\"success\":\"p\"}");
        JsonObject plainInfo = page.await("p");
        // README has no dot, so the extension is empty and the type is "unknown".
        assertEquals("", plainInfo.get("fileExtension").getAsString());
        assertEquals("unknown", plainInfo.get("fileType").getAsString());

        files.deleteFile("{\"url\":\"" + mediaUrl(file) + "\",\"success\":\"d\"}");
        page.await("d");
        assertFalse(file.exists());
        // After the delete, exists is false and fileSize is left out even though it was requested.
        files.fileInfo("{\"url\":\"" + mediaUrl(file) + "\",\"request\":[\"fileSize\"],\"success\":\"s2\"}");
        JsonObject gone = page.await("s2");
        assertFalse(gone.get("exists").getAsBoolean());
        assertFalse(gone.has("fileSize"));

        // a temp-file name stays inside the temp folder
        File outside = new File(new File(AppStorage.tempDir).getParentFile(), "config.txt");
        // Accepts a file that already exists, so a run that left config.txt behind still passes.
        assertTrue(outside.createNewFile() || outside.exists());
        // The path ".." points at config.txt in the temp folder's parent; the bridge still answers
        // d2, but that file must stay.
        files.deleteFile("{\"url\":\"http://tempfile:8080/../config.txt\",\"success\":\"d2\"}");
        page.await("d2");
        assertTrue(outside.exists());
    }

    @Test
    public void fileTypeFollowsTheExtensionListsAndOnlyRequestedFieldsAreAnswered() throws Exception {
        BridgePage page = BridgePage.start();
        FileManagerBridge files = page.bridge("lgFileManagerBridge");
        // Each pair is a file name and its expected type: "a.PNG" checks upper-case extensions,
        // and "e" has no extension.
        String[][] cases = {{"a.PNG", "picture"}, {"b.mp3", "audio"}, {"c.mkv", "video"}, {"d.xyz", "unknown"}, {"e", "unknown"}};
        for (int i = 0; i < cases.length; i++) {
            File file = new File(page.activity.getCacheDir(), cases[i][0]);
            assertTrue(file.createNewFile() || file.exists());
            files.fileInfo("{\"url\":\"" + mediaUrl(file) + "\",\"request\":[\"fileType\"],\"success\":\"t" + i + "\"}");
            JsonObject info = page.await("t" + i);
            // The file name is the assertion message, so a failure names its case.
            assertEquals(cases[i][0], cases[i][1], info.get("fileType").getAsString());
            // Only fileType was requested, so fileName must not appear.
            assertFalse(info.has("fileName"));
        }
        // The cache folder itself checks that isDirectory is true for a folder.
        File folder = page.activity.getCacheDir();
        files.fileInfo("{\"url\":\"" + mediaUrl(folder) + "\",\"request\":[\"isDirectory\"],\"success\":\"dir\"}");
        assertTrue(page.await("dir").get("isDirectory").getAsBoolean());
    }

    @Test
    public void missingUrlOrSuccessIdAnswersFail() {
        BridgePage page = BridgePage.start();
        FileManagerBridge files = page.bridge("lgFileManagerBridge");
        // No url gives code -1.
        files.fileInfo("{\"request\":[],\"success\":\"s\",\"fail\":\"f1\"}");
        assertEquals(-1, page.await("f1").get("code").getAsInt());
        // A url without a success id gives code -2.
        files.fileInfo("{\"url\":\"http://mediafile:8080//x\",\"request\":[],\"fail\":\"f2\"}");
        assertEquals(-2, page.await("f2").get("code").getAsInt());
        // deleteFile without a url answers an error text, and the test checks that text rather
        // than a code.
        files.deleteFile("{\"fail\":\"f3\"}");
        assertEquals("url不能为空!", page.await("f3").get("error").getAsString());
    }
}
