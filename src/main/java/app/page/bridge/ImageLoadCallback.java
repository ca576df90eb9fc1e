/*
 * Request callback that turns a loaded bitmap into a 20 dp square icon for an ImageButton and
 * tints it when a colour is given; errors and completion do nothing.
 */
package app.page.bridge;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import app.callback.RequestCallback;
import app.common.AppStorage;
import app.hybrid.Coerce;
import app.hybrid.ScreenUtil;

public class ImageLoadCallback implements RequestCallback {
    public final String colorText;
    public final ImageButton imageButton;

    public ImageLoadCallback(HeaderView navBar, String colorText, ImageButton imageButton) {
        this.colorText = colorText;
        this.imageButton = imageButton;
    }

    @Override
    public void onSuccess(Object result) {
        Bitmap bitmap = (Bitmap)result;
        // The bitmap is scaled with filtering to 20 dp on each side, and the application resources
        // give the drawable the screen density.
        Drawable drawable = new BitmapDrawable(AppStorage.application.getResources(), Bitmap.createScaledBitmap(bitmap, ScreenUtil.dpToPx(20), ScreenUtil.dpToPx(20), true));
        Integer color = Coerce.parseColor(this.colorText);
        // When the colour text cannot be parsed the icon keeps its own colours. SRC_IN replaces
        // the colour of every drawn pixel with the tint and keeps the icon's alpha shape.
        if (color != null) {
            drawable.setColorFilter(color.intValue(), PorterDuff.Mode.SRC_IN);
        }

        this.imageButton.setImageDrawable(drawable);
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onFinished() {
    }
}
