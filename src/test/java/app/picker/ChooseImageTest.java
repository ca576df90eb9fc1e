package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.dialog.ActionSheetDialog;
import app.jsbridge.AbilityBridge;
import app.jsbridge.BridgePage;
import app.permission.PermissionModuleTest;
import app.route.ActivityStack;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.yanzhenjie.album.app.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** lgEMAbility.chooseImage: an action sheet offers album and camera; the picked files answer the page. */
@RunWith(RobolectricTestRunner.class)
public class ChooseImageTest {

    /**
     * Granting before start lets the album open with no permission request started ahead of it.
     */
    private static void grantCameraAndStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Calls chooseImage and taps the action sheet's button with the text (null: the cancel button). */
    private static void chooseAndTap(BridgePage page, String params, String button) {
        AbilityBridge ability = page.bridge("lgEMAbility");
        ability.chooseImage(params);
        BridgePage.idle();
        // The latest dialog is the action sheet that chooseImage just showed.
        ActionSheetDialog sheet = (ActionSheetDialog) ShadowDialog.getLatestDialog();
        // Cancel is the default, taken when button is null or no TextView has that text.
        View target = sheet.cancelView;
        for (int i = 0; button != null && i < sheet.contentLayout.getChildCount(); i++) {
            View child = sheet.contentLayout.getChildAt(i);
            if (child instanceof TextView && button.equals(((TextView) child).getText().toString())) target = child;
        }
        // taps closer than 500 ms (real time) count as one
        ActivityStack.lastClickTime = 0;
        target.performClick();
        BridgePage.idle();
    }

    /**
     * Asserts that the answered file has mediaType "images", then returns its filePath.
     */
    private static String filePath(JsonObject answer, int index) {
        JsonArray files = answer.getAsJsonArray("files");
        JsonObject file = files.get(index).getAsJsonObject();
        assertEquals("images", file.get("mediaType").getAsString());
        return file.get("filePath").getAsString();
    }

    @Test
    public void theAlbumOpensWithTheCountAndThePickedFilesAnswer() {
        grantCameraAndStorage();
        BridgePage page = BridgePage.start();
        chooseAndTap(page, "{\"count\":3,\"sourceType\":[\"album\"],\"success\":\"ok\",\"fail\":\"no\"}", "相册");

        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AlbumActivity.class.getName(), started.getComponent().getClassName());
        // The count from the params reaches the album as KEY_INPUT_LIMIT_COUNT.
        assertEquals(3, started.getIntExtra("KEY_INPUT_LIMIT_COUNT", 0));
        ArrayList<AlbumFile> picked = new ArrayList<>();
        for (String path : new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.png"}) {
            AlbumFile file = new AlbumFile();
            file.setPath(path);
            picked.add(file);
        }
        AlbumActivity.sResult.onAction(picked);
        JsonObject answer = page.answer("ok").getAsJsonObject();
        assertEquals(2, answer.getAsJsonArray("files").size());
        assertEquals("http://mediafile:8080/sdcard/DCIM/a.jpg", filePath(answer, 0));
        assertEquals("http://mediafile:8080/sdcard/DCIM/b.png", filePath(answer, 1));

        // Cancelling inside the album answers fail with "canceled", as does the sheet's cancel
        // button below.
        AlbumActivity.sCancel.onAction("cancel");
        assertEquals("canceled", page.answer("no").getAsJsonObject().get("error").getAsString());
    }

    @Test
    public void theCameraAnswersItsPhotoAndCancelOrRefusalFail() {
        BridgePage page = BridgePage.start();
        chooseAndTap(page, "{\"success\":\"ok1\",\"fail\":\"no1\"}", null);
        assertEquals("canceled", page.answer("no1").getAsJsonObject().get("error").getAsString());

        chooseAndTap(page, "{\"sourceType\":[\"camera\"],\"success\":\"ok2\",\"fail\":\"no2\"}", "照相");
        // With the camera permission refused, chooseImage answers fail with code -4 and starts no
        // camera.
        PermissionModuleTest.answer(page, false);
        JsonObject refused = page.answer("no2").getAsJsonObject();
        assertEquals("没有权限！", refused.get("error").getAsString());
        assertEquals(-4, refused.get("code").getAsInt());

        chooseAndTap(page, "{\"sourceType\":[\"camera\"],\"success\":\"ok3\",\"fail\":\"no3\"}", "照相");
        PermissionModuleTest.answer(page, true);
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        while (started.getComponent() == null) {
            // the system's permission requests come first
            started = shadowOf(page.activity).getNextStartedActivity();
        }
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        // The photo path the camera returns is answered as a mediafile URL, as album files are.
        CameraActivity.sResult.onAction("/sdcard/DCIM/photo.jpg");
        assertEquals("http://mediafile:8080/sdcard/DCIM/photo.jpg", filePath(page.answer("ok3").getAsJsonObject(), 0));
    }
}
