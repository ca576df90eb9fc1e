// Stand-in for xUtils 3 (org.xutils, not served by any registry): x.image().bind(view, url), handed on
// to Glide 4. Written from ShowImageTask and VideoPlayerView.
package org.xutils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageManager {

    public void bind(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }
}
