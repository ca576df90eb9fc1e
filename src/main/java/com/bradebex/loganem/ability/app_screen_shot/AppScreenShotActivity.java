/*
 * Runs the screen-capture consent flow and passes its outcome to AppScreenShotServer. onCreate
 * launches the system consent screen with request code 100, and onActivityResult only stores the
 * result. The onResume that follows sees requestCode 100, packs the result code and data into an
 * intent, and starts the service after a 500 ms delay on the main handler.
 */
package com.bradebex.loganem.ability.app_screen_shot;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import app.common.AppStorage;
import app.screenshot.StartServiceTask;
import app.hybrid.ThreadUtil;

import androidx.fragment.app.FragmentActivity;

/**
 * Requests screen capture permission, then starts AppScreenShotServer with the result.
 */
public class AppScreenShotActivity extends FragmentActivity {

  /**
   * Stays -1 until the consent result arrives, so the onResume that follows onCreate does nothing.
   */
  public int requestCode = -1;
  public int resultCode = -1;
  public Intent resultData = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) AppStorage.application.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 100);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (100 == requestCode) {
      Intent intent = new Intent(this, AppScreenShotServer.class);
      intent.putExtra(AppScreenShotServer.Key_resultCode, resultCode);
      intent.putExtra(AppScreenShotServer.Key_resultData, resultData);

      StartServiceTask task = new StartServiceTask(this, intent);
      ThreadUtil.mainHandler.postDelayed(task, 500);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (100 == requestCode) {
      this.requestCode = requestCode;
      this.resultCode = resultCode;
      this.resultData = data;
    }else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
