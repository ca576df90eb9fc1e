/*
 * Continues the album flow after the permission request. On grant, it initializes the Album
 * library with a Glide loader, builds a dark-themed Widget and stores the success and cancel
 * handlers in AlbumActivity's static slots. It then starts AlbumActivity with the widget and
 * options.limit as intent extras. On denial, it fails the JavaScript call with code -4.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.jsbridge.MediaListCallback;
import app.route.ActivityStack;
import app.util.collection.function.ValueConsumer;
import app.video.player.GlideImageLoader;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.R;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.util.ArrayList;

/**
 * Runs after the camera/storage permission request from OpenAlbumTask. When granted, it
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
        // The activity was the top activity when OpenAlbumTask started the request, and it is used
        // here to read colors and launch the picker.
        final Context context = this.activity;
        final PickOptions options = this.options;
        final boolean granted = (Boolean) a;

        // A repeated tap within the double-click window returns here, before any callback or
        // launch.
        if (ActivityStack.isDoubleClick()) return;

        if (granted) {
            // 配置相册和系统功能，这个只能执行一次。
            Album.initialize(AlbumConfig.newBuilder(context).setAlbumLoader(new GlideImageLoader()).build());

            // 创建对应主题的Widget
            final Widget widget = Widget.newDarkBuilder(context)
                    .statusBarColor(context.getColor(R.color.albumColorPrimaryDark))
                    .toolBarColor(context.getColor(R.color.albumColorPrimary))
                    .navigationBarColor(context.getColor(R.color.albumColorPrimaryBlack))
                    .title(R.string.album_title)
                    .mediaItemCheckSelector(context.getColor(R.color.albumSelectorNormal), context.getColor(R.color.albumColorPrimary))
                    .bucketItemCheckSelector(context.getColor(R.color.albumSelectorNormal), context.getColor(R.color.albumColorPrimary))
                    .buttonStyle(Widget.ButtonStyle.newDarkBuilder(context)
                            .setButtonSelector(context.getColor(R.color.albumColorPrimary), context.getColor(R.color.albumColorPrimaryDark)).build())
                    .build();

            // limit is 1 unless the caller raised it in PickOptions.
            final int limit = options.limit;

            final Action<ArrayList<AlbumFile>> onSucceed = new AlbumResultHandler(options);
            final Action<String> onCancel = new CancelStringHandler(options);

            // These slots are static, so they must be set before startActivity. A later launch
            // replaces them, and only the handlers from the latest launch receive results.
            AlbumActivity.sResult = onSucceed;
            AlbumActivity.sCancel = onCancel;

            final Intent intent = new Intent(context, AlbumActivity.class);
            intent.putExtra("KEY_INPUT_WIDGET", widget);
            // No files are preselected.
            intent.putParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST", (ArrayList<AlbumFile>) null);
            intent.putExtra("KEY_INPUT_FUNCTION", 0);
            intent.putExtra("KEY_INPUT_CHOICE_MODE", 1);
            intent.putExtra("KEY_INPUT_COLUMN_COUNT", 3);
            // The picker is launched without an in-grid camera entry, with three columns, and with
            // the selection count capped at limit.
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
            // Denial reports the no-permission message with code -4, the same code the error
            // handler uses.
            listCallback.bridge.failWithCode(listCallback.params, "没有权限！", -4);
        }

        return;
    }
}
