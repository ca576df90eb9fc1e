/*
 * Builds a bottom action sheet entirely in code: a rounded grey panel holding a hidden title, a
 * hidden message and a thin separator, with a cancel button pinned below it in a constraint root.
 * The constructor creates the layout once, and show() then installs it as content and styles the
 * window. All results go to one ActionListener. Neither the back key nor an outside touch closes
 * the sheet.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.hybrid.Coerce;
import app.hybrid.ScreenUtil;
import app.util.UrlUtils;
import support.compat.dialog.BaseDialog;

public class ActionSheetDialog extends BaseDialog {
    public LinearLayout contentLayout;
    public ConstraintLayout rootLayout;
    public TextView messageView;
    public TextView titleView;
    public TextView cancelView;
    public ActionListener listener;
    /**
     * Read only in show(), so it can still be changed after construction.
     */
    public int gravity = Gravity.BOTTOM;
    /**
     * createButton reads this for each button's height. Field initialisers run before the
     * constructor body, so the cancel button already sees this value.
     */
    public int buttonHeight = ScreenUtil.dpToPx(46);
    /**
     * Only the constructor's padding calculation reads this, so assigning it after construction
     * changes nothing.
     */
    public int dialogWidth = ScreenUtil.dpToPx(380);

    public static final int NO_GRAVITY_VALUE = 0;

    public ActionSheetDialog(Context context, ActionListener listener) {
        super(context, 0);
        this.listener = listener;

        int dp5 = ScreenUtil.dpToPx(5);
        int dp15 = ScreenUtil.dpToPx(15);
        int outHor = ScreenUtil.dpToPx(20);

        int screenWidth = ScreenUtil.getScreenSize().getWidth();
        int layoutHor;
        // Centres a panel dialogWidth wide when the screen leaves more than outHor on each side,
        // and otherwise pads by outHor. For example, with outHor 40 px and dialogWidth 760 px, a
        // 1200 px screen gives 1120 > 760, so each side pads (1200-760)/2 = 220. On a 720 px
        // screen, 640 is not larger, so the padding is 40.
        if (screenWidth - (2 * outHor) > dialogWidth) {
            layoutHor = (screenWidth - dialogWidth) / 2;
        } else {
            layoutHor = outHor;
        }

        int rootId = View.generateViewId();
        rootLayout = new ConstraintLayout(context);
        rootLayout.setId(rootId);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.setPadding(layoutHor, 0, layoutHor, 0);

        contentLayout = new LinearLayout(context);
        final int contentId = View.generateViewId();
        contentLayout.setId(contentId);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout);
        UrlUtils.setCornerRadius(contentLayout, 15);
        contentLayout.setBackgroundColor(Coerce.toInt("#F5F5F5"));

        titleView = new TextView(context);
        titleView.setBackgroundColor(Color.WHITE);
        // The title and the message both start GONE and take no space until made visible.
        titleView.setVisibility(View.GONE);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(dp5, dp15, dp5, dp15);
        titleView.setTextSize(18);
        titleView.setMaxLines(2);
        titleView.setLetterSpacing(0.08f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Coerce.toInt("#030202"));

        ViewGroup.MarginLayoutParams titleParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        contentLayout.addView(titleView);

        messageView = new TextView(context);
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setVisibility(View.GONE);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setPadding(outHor, 0, outHor, dp15);
        messageView.setTextSize(18);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Coerce.toInt("#383839"));
        ViewGroup.MarginLayoutParams messageParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageView.setLayoutParams(messageParams);
        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        contentLayout.addView(messageView);

        View separator = new View(context);
        separator.setBackgroundColor(Coerce.toInt("#cccccc"));
        // The height of 2 is raw pixels, not converted from dp.
        ViewGroup.LayoutParams sepparams = new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 2);
        separator.setLayoutParams(sepparams);
        contentLayout.addView(separator);

        final int cancelId = View.generateViewId();
        cancelView = createButton("取消");
        UrlUtils.setCornerRadius(cancelView, 15);

        // Cancel reports code 1 and then dismisses, which also fires the dismiss listener below
        // with code 2.
        cancelView.setOnClickListener(new CancelClickListener(this));
        cancelView.setId(cancelId);
        rootLayout.addView(this.cancelView);

        this.setOnDismissListener(new ActionDismissListener(this));

        // pin the cancel button to the bottom of the root and the content above it
        // (side 4 = bottom, side 3 = top)
        ConstraintSet cs = new ConstraintSet();
        cs.clone(rootLayout);
        // Cancel sits dp15 above the root's bottom edge, and the content panel's bottom sits dp15
        // above the cancel's top.
        cs.connect(cancelId, 4, rootId, 4, dp15);
        cs.connect(contentId, 4, cancelId, 3, dp15);
        cs.applyTo(rootLayout);

    }

    /**
     * Makes a full-width, single-line, centred white text button of buttonHeight with a 2 px top
     * margin. The caller must attach it to a parent and give it a click listener.
     */
    public final TextView createButton(String text) {
        TextView button = new TextView(getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        params.setMargins(0, 2, 0, 0);
        button.setLayoutParams(params);

        button.setSingleLine(true);
        button.setText(text);
        button.setTextSize(18);
        button.setLetterSpacing(0.08f);
        button.setGravity(Gravity.CENTER);
        button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        button.setBackgroundColor(Color.WHITE);
        button.setTextColor(Coerce.toInt("#14A3FA"));
        return button;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the sheet open, so closing is left to the buttons or to code that
        // calls dismiss().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();

        setCanceledOnTouchOutside(false);
        setContentView(rootLayout, new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the panel's rounded corners show. Alpha 0.92
            // makes the whole sheet slightly translucent, and dimAmount 0.75 darkens what lies
            // behind it.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            lp.alpha = 0.92f;
            lp.dimAmount = 0.75f;
            window.setGravity(gravity);
            window.setAttributes(lp);
        }
    }

    /**
     * Values of which: 0 means an item was tapped and comes with its view and position, 1 means
     * cancel was tapped, and 2 means the dialog was dismissed. For 1 and 2 the view is null and
     * the position is -1.
     */
    public interface ActionListener {
        void onAction(int which, View view, int position);
    }

}
