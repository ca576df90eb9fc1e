package app.video.player;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bradebex.loganem.R;

/**
 * Loads an image URL into an ImageView through Glide, with a round_rect drawable as placeholder
 * and error image.
 */
public class GlideImageLoader implements c.i.a.e_2 {
    @Override
    public void a(ImageView view, c.i.a.c_2 image) {
        b(view, image.a);
    }

    @Override
    public void b(ImageView view, String url) {
        c.c.a.h_2 with = c.c.a.b_2.d(view.getContext());
        c.c.a.g_2 request = new c.c.a.g_2<>(with.b_4, with, Drawable.class, with.c_4);
        request.F = url;
        request.I = true;
        c.c.a.l.w.c.l centerOutside = c.c.a.l.w.c.l.c_4;
        request = (c.c.a.g_2) request.p(centerOutside, new c.c.a.l.w.c.i_2());
        request = (c.c.a.g_2) ((c.c.a.g_2) request.i(R.drawable.round_rect)).e(R.drawable.round_rect);
        c.c.a.r.j.a();
        // pick a transformation matching the view's scale type
        c.c.a.p.a_2 transform = request;
        // The view's scale type is used only when the request has no transformation of its own
        // yet.
        if (!c.c.a.p.a_2.f(request.a, 2048) &&
                (request.n && view.getScaleType() != null)) {
            switch (view.getScaleType()) {
                case CENTER_CROP:
                    transform = request.b_5().g(centerOutside, new c.c.a.l.w.c.i_2());
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    transform = request.b_5().g(c.c.a.l.w.c.l.a, new c.c.a.l.w.c.q());
                    transform.y = true;
                    break;
                case CENTER_INSIDE:
                case FIT_XY:
                    transform = request.b_5().g(c.c.a.l.w.c.l.b, new c.c.a.l.w.c.j());
                    transform.y = true;
                    break;
                default:
                    break;
            }
        }
        Class transcodeClass = request.C;

        c.c.a.p.h.e_2 target;
        // Bitmap or Drawable targets only; any other transcode class throws.
        if (Bitmap.class.equals(transcodeClass)) {
            target = new c.c.a.p.h.b_2(view);
        } else if (Drawable.class.isAssignableFrom(transcodeClass)) {
            target = new c.c.a.p.h.d_2(view);
        } else {
            throw new IllegalArgumentException("Unhandled class: " + transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)"
            );
        }

        // Starts the load into the target.
        request.u(target, null, transform, c.c.a.r.e_2.a);
    }
}
