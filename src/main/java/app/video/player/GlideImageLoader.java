/*
 * Album image loader backed by Glide. The AlbumFile overload passes the file path to the URL
 * overload, which center-crops the image and shows the round_rect drawable while loading and on
 * failure.
 */
package app.video.player;

import android.widget.ImageView;

import com.bradebex.loganem.R;
import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

public class GlideImageLoader implements AlbumLoader {
    @Override
    public void load(ImageView view, AlbumFile image) {
        load(view, image.getPath());
    }

    @Override
    public void load(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).centerCrop().placeholder(R.drawable.round_rect)
                .error(R.drawable.round_rect).into(view);
    }
}
