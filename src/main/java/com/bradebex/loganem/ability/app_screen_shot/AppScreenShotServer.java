/*
 * Foreground service that turns a screen-capture consent result into a mirrored virtual display
 * feeding an ImageReader. Each start posts a low-importance notification and enters the
 * foreground. It then rebuilds the projection from the extras that AppScreenShotActivity supplied
 * and sizes the display to the screen. Reader, display and projection are handed to a background
 * capture task. Any failure is logged and reported back with code -1001.
 */
package com.bradebex.loganem.ability.app_screen_shot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.common.AppStorage;
import app.screenshot.CaptureImageTask;
import app.screenshot.ScreenShotHelper;
import app.hybrid.Logger;
import app.hybrid.ThreadUtil;

public class AppScreenShotServer extends Service {

  /**
   * Extra keys the starting activity uses for the consent result code and data.
   */
  public static final String Key_resultCode = "AppScreenShotServer.code";
  public static final String Key_resultData = "AppScreenShotServer.data";

  @Override
  public IBinder onBind(Intent intent) {
    // Start-only service; binding is not supported.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent mIntent, int flags, int startId) {
    Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器
    // without a small icon startForeground rejects the notification
    builder.setSmallIcon(getApplicationInfo().icon);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      //只在Android O之上需要渠道,这里的第一个参数要对应的是createNotificationChannel中的第一个参数
      builder.setChannelId("notification_id");
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW);
      NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      // Re-creating an existing channel does no harm, so this runs on every start.
      notificationManager.createNotificationChannel(notificationChannel);
    }
    Notification notification = builder.build(); //获取构建好的Notification
    notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
    startForeground(110, notification);

    // A missing code reads as -1.
    final int resultCode = mIntent.getIntExtra(Key_resultCode, -1);
    final Intent resultData = mIntent.getParcelableExtra(Key_resultData);

    String errMsg = ScreenShotHelper.tag;

    try {
      DisplayMetrics metrics = new DisplayMetrics();
      WindowManager wm = (WindowManager) AppStorage.application.getSystemService(Context.WINDOW_SERVICE);
      //mediaProjection
      MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) AppStorage.application.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

      wm.getDefaultDisplay().getMetrics(metrics);
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;

      // For a result code other than RESULT_OK this returns null, and the createVirtualDisplay
      // call below then throws into the catch.
      MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, resultData);
      // Buffers up to two RGBA frames at full screen size.
      ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
      // The virtual display mirrors the screen into the reader's surface at the screen's size and
      // density.
      VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay(
              "screen-mirror",
              width,
              height,//目标视频的分辨率
              metrics.densityDpi,
              DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
              imageReader.getSurface(),
              null,
              null);

      // Capture runs on the background handler, which keeps frame reading off the main thread.
      ThreadUtil.backgroundHandler.post(new CaptureImageTask(imageReader, this, virtualDisplay, mediaProjection));
    } catch (Exception e) {
      // Failures are reported back with code -1001.
      Logger.logException(ScreenShotHelper.tag, "", e);
      ScreenShotHelper.postLaunchResult(this, null, "未知错误！", -1001);
    }

    // Not sticky: a restart after the process died would bring a null intent and no waiting caller.
    return START_NOT_STICKY;
  }
}
