package app.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.jsbridge.MediaListCallback;
import app.route.ActivityStack;
import app.util.collection.function.ValueConsumer;
import app.video.player.GlideImageLoader;

import com.yanzhenjie.album.R$color;
import com.yanzhenjie.album.R$string;
import com.yanzhenjie.album.app.album.AlbumActivity;

/**
 * Runs after the camera/storage permission request from CameraPermissionTask. When granted, it
 * configures and opens AlbumActivity in multi-select mode, limited to options.limit.
 */
final class AlbumLaunchHandler implements ValueConsumer {
    private final Activity activity;

    private final PickOptions options;

    AlbumLaunchHandler(Activity activity, PickOptions options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void accept(Object a) {
        final Context context = this.activity;
        final PickOptions options = this.options;
        final boolean granted = (Boolean) a;

        // A second tap within the double-click window is dropped, so only one album screen is
        // started.
        if (ActivityStack.isDoubleClick()) return;

        if (granted) {
            final c.i.a.b_2.b_3 builder = new c.i.a.b_2.b_3(context);
            builder.a = new GlideImageLoader();
            final c.i.a.b_2 config = new c.i.a.b_2(builder, null);

            // 配置相册和系统功能，这个只能执行一次。
            if (c.d.b.a0.a_2.f_4 == null) {
                c.d.b.a0.a_2.f_4 = config;
            } else {
                Log.w("Album", new IllegalStateException("Illegal operation, only allowed to configure once."));
            }

            // 创建对应主题的Widget
            final c.i.a.g.c.a_2.b_2 widgetBuilder = new c.i.a.g.c.a_2.b_2(context, 2, null);
            widgetBuilder.b = context.getColor(R$color.albumColorPrimaryDark);
            widgetBuilder.c = context.getColor(R$color.albumColorPrimary);
            widgetBuilder.d = context.getColor(R$color.albumColorPrimaryBlack);
            widgetBuilder.e = widgetBuilder.a.getString(R$string.album_title);
            widgetBuilder.f = c.d.b.a0.a_2.A(context.getColor(R$color.albumSelectorNormal), context.getColor(R$color.albumColorPrimary));
            widgetBuilder.g = c.d.b.a0.a_2.A(context.getColor(R$color.albumSelectorNormal), context.getColor(R$color.albumColorPrimary));
            final c.i.a.g.c.a_2.c_2.b_2 buttonBuilder = new c.i.a.g.c.a_2.c_2.b_2(context, 2, null);
            buttonBuilder.b = c.d.b.a0.a_2.A(context.getColor(R$color.albumColorPrimary), context.getColor(R$color.albumColorPrimaryDark));
            widgetBuilder.h = new c.i.a.g.c.a_2.c_2(buttonBuilder, null);
            final c.i.a.g.c.a_2 widget = new c.i.a.g.c.a_2(widgetBuilder, null);

            final int limit = options.limit;

            final c.i.a.a_2 onSucceed = new AlbumResultHandler(options);
            final c.i.a.a_2 onCancel = new CancelStringHandler(options);

            // Result callbacks are passed through static fields, not the intent, so a later launch
            // overwrites the handlers of an earlier one.
            AlbumActivity.r = onSucceed;
            AlbumActivity.s = onCancel;

            final Intent intent = new Intent(context, AlbumActivity.class);
            intent.putExtra("KEY_INPUT_WIDGET", widget);
            // No preselected items; the choice mode, column count and limit extras size the picker
            // grid.
            intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", null);
            intent.putExtra("KEY_INPUT_FUNCTION", 0);
            intent.putExtra("KEY_INPUT_CHOICE_MODE", 1);
            intent.putExtra("KEY_INPUT_COLUMN_COUNT", 3);
            intent.putExtra("KEY_INPUT_ALLOW_CAMERA", false);
            intent.putExtra("KEY_INPUT_LIMIT_COUNT", limit);
            intent.putExtra("KEY_INPUT_FILTER_VISIBILITY", true);
            context.startActivity(intent);
            return;
        }

        // 尝试执行回调
        final PickerCallback callback = options.callback;
        if (callback != null) {
            final MediaListCallback listCallback = (MediaListCallback) callback;
            // Denial is reported as an error with code -4, the same code the other picker failures
            // use.
            listCallback.handler.respondError(listCallback.params, "没有权限！", -4);
        }

        return;
    }
}
