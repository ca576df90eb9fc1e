/*
 * Builds a modal dialog entirely in code: a padded root holding a white rounded card with a title,
 * a scrolling content text, a thin line and a horizontal button bar. A ConstraintSet chains these
 * from top to bottom. Buttons are assigned to firstButton and secondButton by other code before
 * show(), which adds them, with a vertical divider only when both exist. The back key is swallowed
 * and outside touches do not cancel, so the dialog closes only through a dismiss call. The scroll
 * task and the dismiss listener both receive this dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.hybrid.Coerce;
import app.hybrid.ScreenUtil;
import app.hybrid.ThreadUtil;

import app.util.UrlUtils;

public class AgreementDialog extends AlertDialog {
    public ConstraintLayout root;
    public TextView titleView;
    public View divider;
    public ScrollView scrollView;
    public TextView contentView;
    public LinearLayout buttonBar;
    public Button firstButton;
    public Button secondButton;

    /**
     * Receives a button index through onSelect; this class stores it but never calls it.
     */
    public final OnButtonClickListener listener;
    /**
     * Upper bound on the card width, used to widen the side padding on wide screens.
     */
    public final int maxWidth = ScreenUtil.dpToPx(450);

    public interface OnButtonClickListener {
        void onSelect(int index);
    }

    public AgreementDialog(Context context, OnButtonClickListener onButtonClickListener) {
        super(context, 0);

        listener = onButtonClickListener;
        int rootPadding = ScreenUtil.dpToPx(20);
        int titlePadding = ScreenUtil.dpToPx(5);
        int contentPadding = ScreenUtil.dpToPx(20);
        int contentBottomPadding = ScreenUtil.dpToPx(15);
        int buttonBarHeight = ScreenUtil.dpToPx(46);
        int horizontalPadding = ScreenUtil.dpToPx(25);

        // If the card would exceed maxWidth, the padding is recomputed to center a maxWidth card.
        // At density 1 on a 1000px screen, 1000 - 50 > 450, so the padding becomes (1000 - 450) /
        // 2 = 275. On a 400px screen, 350 is not above 450, so the padding stays at 25.
        int screeWidth = ScreenUtil.getScreenSize().getWidth();
        if (screeWidth - 2 * horizontalPadding > maxWidth) {
            horizontalPadding = (screeWidth - maxWidth) / 2;
        }
        root = new ConstraintLayout(context);
        int constraintRootId = View.generateViewId();
        root.setId(constraintRootId);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(lp);
        root.setPadding(horizontalPadding, rootPadding, horizontalPadding, rootPadding);

        ConstraintLayout constraintLayout = new ConstraintLayout(context);
        int constraintLayoutId = View.generateViewId();
        constraintLayout.setId(constraintLayoutId);
        // The card gets a fixed height of 76% of the screen, so 1520px on a 2000px-tall screen.
        // Long content must scroll instead of growing the card.
        ConstraintLayout.LayoutParams constraintLayoutLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenSize().getHeight() * 0.76));
        constraintLayout.setLayoutParams(constraintLayoutLp);
        UrlUtils.setCornerRadius(constraintLayout, 15);
        constraintLayout.setBackgroundColor(Color.WHITE);
        root.addView(constraintLayout);

        titleView = new TextView(context);
        int titleId = View.generateViewId();
        titleView.setId(titleId);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Horizontal padding is titlePadding, but vertical padding reuses contentPadding, giving
        // 20dp above and below the title.
        titleView.setPadding(titlePadding, contentPadding, titlePadding, contentPadding);
        titleView.setTextSize(16);
        titleView.setLetterSpacing(0.08f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Coerce.toInt("#030202"));
        ViewGroup.LayoutParams titleLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLp);
        titleView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        constraintLayout.addView(titleView);

        scrollView = new ScrollView(context);
        int scrollViewId = View.generateViewId();
        scrollView.setId(scrollViewId);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        // Posted rather than run now, so it executes on a later main-thread turn, after the
        // constructor has returned.
        ScrollEnableTask scrollEnableTask = new ScrollEnableTask(this);
        ThreadUtil.mainHandler.post(scrollEnableTask);
        // A height of 0 inside a ConstraintLayout means match-constraint, so the scroll view fills
        // whatever space the chain leaves between the title and the line.
        ViewGroup.LayoutParams scrollViewLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        scrollView.setLayoutParams(scrollViewLp);
        constraintLayout.addView(scrollView);

        contentView = new TextView(context);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setPadding(contentPadding, 0, contentPadding, contentBottomPadding);
        contentView.setTextSize(16);
        contentView.setTextColor(Coerce.toInt("#383839"));
        ViewGroup.LayoutParams contentViewLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        contentView.setLayoutParams(contentViewLp);
        scrollView.addView(contentView);

        View line = new View(context);
        int dividerId = View.generateViewId();
        line.setId(dividerId);
        line.setBackgroundColor(Coerce.toInt("#dddddd"));
        // The line is 2 raw pixels tall, not 2dp, so it gets thinner-looking on denser screens.
        ViewGroup.LayoutParams lineLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        line.setLayoutParams(lineLp);
        constraintLayout.addView(line);

        buttonBar = new LinearLayout(context);
        int buttonBarId = View.generateViewId();
        buttonBar.setId(buttonBarId);
        ConstraintLayout.LayoutParams buttonBarLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonBarHeight);
        buttonBar.setLayoutParams(buttonBarLp);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        constraintLayout.addView(buttonBar);

        // The vertical separator between the two buttons is not added here; show() inserts it only
        // when both buttons are present.
        divider = new View(context);
        divider.setBackgroundColor(Coerce.toInt("#dddddd"));
        ViewGroup.LayoutParams dividerLp = new ViewGroup.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(dividerLp);

        // Sides: 3 is top, 4 is bottom
        ConstraintSet set = new ConstraintSet();
        // Cloning first keeps the children's existing sizes, so only the vertical links below are
        // added on top of them.
        set.clone(constraintLayout);
        set.connect(titleId, 3, constraintLayoutId, 3);
        set.connect(scrollViewId, 3, titleId, 4);
        set.connect(scrollViewId, 4, dividerId, 3);
        set.connect(dividerId, 4, buttonBarId, 3);
        set.connect(buttonBarId, 4, constraintLayoutId, 4);
        // Keeps the scroll view's height limited by its constraints, so it cannot push the line or
        // the button bar out of the card.
        set.constrainedHeight(scrollViewId, true);
        set.applyTo(constraintLayout);
        // Registered here so that the listener is in place from the first show.
        ActionDialogDismissListener dismissListener = new ActionDialogDismissListener(this);
        setOnDismissListener(dismissListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog cannot be dismissed with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // super.show() runs first, and the buttons and content view are attached afterwards, so
        // the window exists before its attributes are changed.
        super.show();
        if (firstButton != null) {
            buttonBar.addView(firstButton);
        }
        // With a single button, no separator is added and that button has the bar to itself.
        if (firstButton != null && secondButton != null) {
            buttonBar.addView(divider);
        }
        if (secondButton != null) {
            buttonBar.addView(secondButton);
        }
        setCanceledOnTouchOutside(false);
        // The root fills the window, so its computed side padding, rather than the window width,
        // decides how wide the card appears.
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded white card visible inside
            // the dimmed screen.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window spans the full width, which the padding calculation in the constructor
            // depends on. The alpha of 0.92 makes the whole dialog slightly see-through, and the
            // dim of 0.75 darkens what lies behind it.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.alpha = 0.92f;
            layoutParams.dimAmount = 0.75f;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
    }
}
