/*
 * Opens the file browser through lgEMRoute navigateTo with PAGE_TYPE "fileManager". Beforehand a
 * "lessons" folder holding a pdf, and a notes.txt file, are created in the documents cache path.
 * The adapter's labels and the path bar are then checked as the lessons row is clicked and the
 * first path segment is tapped to go back. The path bar's child count follows the depth, one
 * segment at the root and two inside lessons.
 */
package app.filemanager.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.common.AppStorage;
import app.jsbridge.BridgePage;
import app.route.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The file browser page (issue 5 job 7): page type "fileManager" lists the document folder, opens a
 * folder and goes back along the path bar.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerFragmentTest {

    /**
     * Collects the label of each adapter item, read as a FileEntry, in adapter order.
     */
    private static List<String> labels(FileManagerFragment browser) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < browser.adapter.getCount(); i++) {
            labels.add(((FileManagerFragment.FileEntry) browser.adapter.getItem(i)).label);
        }
        return labels;
    }

    @Test
    public void listsTheDocumentFolderOpensASubfolderAndGoesBackAlongThePathBar() throws Exception {
        BridgePage page = BridgePage.start();
        // Index 4 of cachePaths is the folder the browser shows first, as the later path bar check
        // confirms.
        File documents = new File(AppStorage.cachePaths[4]);
        File folder = new File(documents, "lessons");
        // Accepts a folder left over from an earlier run.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        assertTrue(new File(folder, "week1.pdf").createNewFile());
        assertTrue(new File(documents, "notes.txt").createNewFile());

        // The shell pushed its first page just now; the tree's 500-ms double-push guard reads the wall clock.
        page.tree.lastPushTime = 0;
        JsBridge route = page.bridge("lgEMRoute");
        route.navigateTo("{\"url\":\"index.html\",\"PAGE_TYPE\":\"fileManager\"}");
        // pump runs the main looper task by task while keeping scripts, and the idle after it
        // drains anything still queued.
        page.pump();
        shadowOf(Looper.getMainLooper()).idle();
        // The front page's view is the browser fragment opened by the navigation.
        FileManagerFragment browser = (FileManagerFragment) page.tree.frontPage.pageView;
        assertEquals(List.of("lessons", "notes.txt"), labels(browser));
        assertEquals(documents, browser.pathBar.getCurrentFile());

        // Builds the row for position 0 ("lessons") with no view to reuse; clicking it opens the
        // folder.
        View lessons = browser.adapter.getView(0, null, new FrameLayout(page.activity));
        lessons.performClick();
        assertEquals(folder, browser.pathBar.getCurrentFile());
        assertEquals(List.of("week1.pdf"), labels(browser));
        // Inside lessons the path bar holds two segments, the documents folder and lessons.
        assertEquals(2, browser.pathBar.container.getChildCount());

        // Tapping the first segment goes back to its folder and leaves one segment.
        browser.pathBar.segments.get(0).button.performClick();
        assertEquals(documents, browser.pathBar.getCurrentFile());
        assertEquals(List.of("lessons", "notes.txt"), labels(browser));
        assertEquals(1, browser.pathBar.container.getChildCount());
    }
}
