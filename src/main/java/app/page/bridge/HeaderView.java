/*
 * Builds a page header as a constraint layout: a back button pinned left, a centred title of up to
 * two lines, and a toolbar pinned right, all below status bar padding. The constructor must create
 * the three children before layoutWith gives them ids and constraints. Setting the background
 * colour also recolours the back button and picks status bar icons that stay readable on it.
 */
package app.page.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import java.lang.ref.WeakReference;

import app.common.ThemeColors;
import app.hybrid.IconFontRenderer;
import app.hybrid.ScreenUtil;
import app.statusbar.StatusBarHelper;

public class HeaderView extends ConstraintLayout {
    public WeakReference<Activity> activityRef;
    public int backgroundColor;
    public ImageButton backButton;
    public TextView titleView;
    public LinearLayout toolbar;
    public WeakReference<WebPage> pageRef;

    public HeaderView(Context context, WebPage page) {
        super(context);
        this.pageRef = new WeakReference<>(page);
        Activity activity = page.getActivity();
        this.activityRef = new WeakReference<>(activity);
        buttonGoBack(context);
        title(context);
        addToolbar(context);
        layoutWith();
    }

    private void addToolbar(Context context) {
        this.toolbar = new LinearLayout(context);
        int px = ScreenUtil.dpToPx(10);
        this.toolbar.setOrientation(0);
        this.toolbar.setPadding(px, 0, px, 0);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the toolbar grows with its items and
        // fills the header height.
        this.toolbar.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -1));
        addView(this.toolbar);
    }

    private void buttonGoBack(Context context) {
        this.backButton = new ImageButton(context);
        int px = ScreenUtil.dpToPx(60);
        this.backButton.setLayoutParams(new ConstraintLayout.LayoutParams(px, -1));
        this.backButton.setBackgroundColor(0);
        this.backButton.setImageDrawable(IconFontRenderer.Holder.instance.renderGlyph("pi-left", ScreenUtil.dpToPx(18), Color.parseColor("#999999")));
        addView(this.backButton);
    }

    private void layoutWith() {
        int generateViewId = View.generateViewId();
        int generateViewId2 = View.generateViewId();
        int generateViewId3 = View.generateViewId();
        int generateViewId4 = View.generateViewId();
        setId(generateViewId);
        this.titleView.setId(generateViewId3);
        this.backButton.setId(generateViewId2);
        this.toolbar.setId(generateViewId4);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        int dpToPx = ScreenUtil.dpToPx(60);
        // Sides 1 and 2 are LEFT and RIGHT: the title is inset 60 dp from both edges, the back
        // button's width, so it clears that button and stays centred.
        constraintSet.connect(generateViewId3, 1, generateViewId, 1, dpToPx);
        constraintSet.connect(generateViewId3, 2, generateViewId, 2, dpToPx);
        constraintSet.connect(generateViewId2, 1, generateViewId, 1);
        constraintSet.connect(generateViewId4, 2, generateViewId, 2);
        constraintSet.applyTo(this);
        // Goes through the overridden setBackgroundColor, so the white default (-1) also colours
        // the back button and sets the status bar style.
        setBackgroundColor(-1);
        int statusBarHeight = ScreenUtil.getStatusBarHeight();
        // Top padding equal to the status bar height keeps the content below the status bar when
        // the window is laid out full screen.
        setPadding(0, statusBarHeight, 0, 0);
    }

    private void title(Context context) {
        this.titleView = new TextView(context);
        int px = ScreenUtil.dpToPx(5);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setPadding(px, px, px, px);
        this.titleView.setTextSize(18.0f);
        this.titleView.setMaxLines(2);
        this.titleView.setLetterSpacing(0.08f);
        this.titleView.setGravity(17);
        this.titleView.setTextColor(ThemeColors.textDark);
        this.titleView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        this.titleView.setTextAlignment(4);
        addView(this.titleView);
    }

    // Picks dark or light status bar icons from the relative luminance of the background color.
    public void updateStatusBarStyle() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            int i = this.backgroundColor;
            double red = Color.red(i) * 0.299d / 255.0d;
            double green = Color.green(i) * 0.587d / 255.0d + red;
            // z is true for light backgrounds. Example: white gives 1.0 and pure red gives 0.299,
            // so white gets dark icons and red light ones; grey 200,200,200 gives about 0.78, just
            // above the 0.75 cut.
            boolean z = Color.blue(i) * 0.114d / 255.0d + green > 0.75d;
            StatusBarHelper.setMiuiDarkStatusBar(activity, z);
            StatusBarHelper.setMeizuDarkStatusBar(activity, z);
            if (z) {
                // 9216 is the full-screen layout flag 1024 plus the light status bar flag 8192,
                // which draws dark icons; the else branch keeps only the layout flag.
                activity.getWindow().getDecorView().setSystemUiVisibility(9216);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(1024);
            }
        }
    }

    public ImageButton getBackButton() {
        return this.backButton;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    @Override // android.view.View
    public void setBackgroundColor(int i) {
        super.setBackgroundColor(i);
        this.backgroundColor = i;
        ImageButton imageButton = this.backButton;
        if (imageButton != null) {
            imageButton.setBackgroundColor(i);
        }
        updateStatusBarStyle();
    }

    public void setGoBackShow(boolean z) {
        // 4 is INVISIBLE, so the hidden button still takes its 60 dp and the title stays centred.
        this.backButton.setVisibility(z ? 0 : 4);
    }
}
