/*
 * A Toast with a custom view: a vertical, centered container on a translucent dark rounded
 * background, holding an icon box above a white centered message. Callers set the icon and text
 * through the public views, since the constructor leaves both empty. The static weak reference
 * does not keep a toast alive by itself.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.hybrid.Coerce;
import app.hybrid.ScreenUtil;

import app.util.UrlUtils;

import java.lang.ref.WeakReference;

public class CustomToast extends Toast {
    public LinearLayout container;
    public ImageView iconView;
    public TextView messageView;
    public static WeakReference<CustomToast> current;

    public CustomToast(Context context) {
        super(context);
        int iconPadding = ScreenUtil.dpToPx(10);
        int containerPadding = ScreenUtil.dpToPx(5);

        container = new LinearLayout(context);
        container.setHorizontalGravity(Gravity.CENTER);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
        container.setBackgroundColor(Coerce.toInt("#F0333333"));
        UrlUtils.setCornerRadius(container, 5);

        iconView = new ImageView(context);
        // The icon box is 46dp square with 10dp padding on every side, leaving 26dp for the image.
        iconView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dpToPx(46), ScreenUtil.dpToPx(46)));
        iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        container.addView(iconView);

        messageView = new TextView(context);
        messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView.setTextColor(Color.WHITE);
        messageView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        messageView.setTextSize(14);
        int screenWidth = ScreenUtil.getScreenSize().getWidth();
        // The message is capped at 30% of the screen width, so on a 1080px screen text wider than
        // 324px wraps onto more lines.
        messageView.setMaxWidth((int) (screenWidth * 0.3));
        container.addView(messageView);

        // The container replaces the default toast layout as the toast's whole view.
        this.setView(container);
    }
}
