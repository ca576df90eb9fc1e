/*
 * Builds a centred message dialog in code: a white rounded panel with a one-line title, a message,
 * a separator and a button row, inside a padded constraint root. The Builder creates the dialog at
 * once and fills its views through setters. show() adds whichever of the positive and negative
 * buttons exist, with a divider between them only when both do, then installs the content and
 * styles the window. Choices reach one ChoiceListener, and neither back nor an outside touch
 * closes the dialog.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.hybrid.Coerce;
import app.hybrid.ScreenUtil;
import app.util.UrlUtils;
import support.compat.dialog.BaseDialog;

public class MessageDialog extends BaseDialog {
    public ChoiceListener listener;
    public ConstraintLayout rootLayout;
    public TextView messageView;
    public TextView titleView;
    public Button positiveButton;
    public Button negativeButton;
    public LinearLayout buttonLayout;
    public View divider;
    /**
     * Read in show(), so it may be changed up to that point.
     */
    public int gravity = Gravity.CENTER;
    /**
     * Read only while the constructor computes the side padding.
     */
    public int maxWidth = ScreenUtil.dpToPx(380);

    public MessageDialog(Context context, ChoiceListener listener){
        super(context, 0);
        this.listener = listener;

        int dp5 = ScreenUtil.dpToPx(5);
        int dp10 = ScreenUtil.dpToPx(10);
        int dp15 = ScreenUtil.dpToPx(15);
        int outHor = ScreenUtil.dpToPx(20);
        int outVer = ScreenUtil.dpToPx(25);
        int btnH = ScreenUtil.dpToPx(46);

        int screenWidth = ScreenUtil.getScreenSize().getWidth();
        int layoutHor;
        // Uses the same centring rule as the action sheet. For example, with outHor 40 px and
        // maxWidth 760 px, a 1200 px screen gives 1120 > 760, so each side pads (1200-760)/2 =
        // 220. On a 720 px screen, 640 is not larger, so the padding stays 40.
        if (screenWidth - (2 * outHor) > maxWidth) {
            layoutHor = (screenWidth - maxWidth) / 2;
        } else {
            layoutHor = outHor;
        }

        int rootId = View.generateViewId();
        rootLayout = new ConstraintLayout(context);
        rootLayout.setId(rootId);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // The vertical padding reuses outHor, which gives the same gap above and below the panel.
        rootLayout.setPadding(layoutHor, outHor, layoutHor, outHor);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        UrlUtils.setCornerRadius(contentLayout, 15);
        contentLayout.setBackgroundColor(Color.WHITE);
        rootLayout.addView(contentLayout);

        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(dp5, outVer, dp5, dp10);
        titleView.setTextSize(20);
        titleView.setMaxLines(1);
        titleView.setLetterSpacing(0.08f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Coerce.toInt("#030202"));
        titleView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        contentLayout.addView(titleView);

        messageView = new TextView(context);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setPadding(outHor, dp5, outHor, dp15);
        messageView.setTextSize(16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Coerce.toInt("#383839"));
        messageView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        contentLayout.addView(messageView);

        View separator = new View(context);
        separator.setBackgroundColor(Coerce.toInt("#dddddd"));
        ViewGroup.LayoutParams sepparams = new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 2);
        separator.setLayoutParams(sepparams);
        contentLayout.addView(separator);

        buttonLayout = new LinearLayout(context);
        // The row has a fixed btnH height, and buttons added later share its width by weight.
        ConstraintLayout.LayoutParams buttonParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, btnH);
        buttonLayout.setLayoutParams(buttonParams);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonLayout);

        // A vertical 2 px rule that is created here but attached only in show(), and only when
        // both buttons exist.
        divider = new View(context);
        divider.setBackgroundColor(Coerce.toInt("#dddddd"));
        ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(2, ConstraintLayout.LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(dividerParams);

        // Every dismissal, including those made by the button handlers, reaches the listener as 2
        // through this.
        this.setOnDismissListener(new MessageDismissListener(this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing back keeps the dialog open until a button or other code calls dismiss().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();

        // This order fixes the row: positive on the left, then the divider, then negative on the
        // right.
        if(positiveButton != null) {
            buttonLayout.addView(positiveButton);
        }

        if((positiveButton != null) && (negativeButton != null)) {
            buttonLayout.addView(divider);
        }

        if(negativeButton != null) {
            buttonLayout.addView(negativeButton);
        }

        setCanceledOnTouchOutside(false);
        setContentView(rootLayout, new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // The transparent background lets the rounded panel show, and the window is drawn at
            // 0.92 alpha over a 0.75 dim.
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
     * Values of type: 0 means negative was pressed, 1 means positive was pressed, and 2 means
     * dismissed. A press is followed by 2 because the handlers dismiss.
     */
    public interface ChoiceListener {
        void onChoice(int type);
    }

    /**
     * Owns one dialog built in its constructor. Each setter edits that instance's views directly,
     * and build() returns the same instance every time.
     */
    public static class Builder extends BaseDialog.BaseBuilder {
        public MessageDialog dialog;

        public Builder(Context context, ChoiceListener listener){
            super(context);
            this.dialog = new MessageDialog(context, listener);
        }

        @Override
        public BaseDialog build() {
            return dialog;
        }

        @Override
        public BaseDialog.BaseBuilder setMessage(CharSequence message) {
            // A null message is shown as an empty string.
            dialog.messageView.setText(message != null ? message.toString() : "");
            return this;
        }

        @Override
        public BaseDialog.BaseBuilder setTitle(CharSequence title) {
            dialog.titleView.setText(title != null ? title.toString() : "");
            return this;
        }

        public MessageDialog.Builder setNegativeButton(CharSequence text) {
            // Drops any existing negative button first and removes it from the row in case show()
            // already attached it, so repeated calls leave at most one.
            if(dialog.negativeButton != null) {
                dialog.buttonLayout.removeView(dialog.negativeButton);
                dialog.negativeButton = null;
            }
            // Empty text leaves no negative button, so this call can also remove it. The text
            // itself must be non-null.
            if(text.length() > 0) {
                dialog.negativeButton = new Button(dialog.getContext());
                // MATCH_PARENT width with weight 1 lets it share the row with a positive button.
                dialog.negativeButton.setLayoutParams(new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, 1));
                dialog.negativeButton.setText(text.toString());
                dialog.negativeButton.setTextSize(18);
                dialog.negativeButton.setLetterSpacing(0.08f);
                dialog.negativeButton.setGravity(Gravity.CENTER);
                dialog.negativeButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                dialog.negativeButton.setBackgroundColor(Color.TRANSPARENT);
                dialog.negativeButton.setTextColor(Coerce.toInt("#14A3FA"));
                // Pressing reports 0 and then dismisses.
                dialog.negativeButton.setOnClickListener(new NegativeClickListener(dialog));
            }
            return this;
        }
    }
}
