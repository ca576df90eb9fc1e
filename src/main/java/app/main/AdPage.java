/*
 * Shows the ad page as a web page with native parts around it: a logo behind the web view and a
 * skip button laid over it. onPopupLayoutCreated builds both layers and makes the web view
 * transparent so the logo shows through. onResume starts a countdown whose ticks relabel the skip
 * button and record the seconds left in remainingMillis. onPause cancels that countdown but keeps
 * remainingMillis. When the countdown ends or the button is tapped, skipAd stops the timer and
 * asks the hosting MainActivity to start the app.
 */
package app.main;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import app.hybrid.ScreenUtil;
import app.page.bridge.WebPage;
import app.page.bridge.WebPageFragment;

import com.bradebex.eduer.R;

public class AdPage extends WebPageFragment {
    // 跳过按钮
    public Button skipButton;
    // 倒计时器
    public CountDownTimer countDownTimer;
    // 剩余时间
    public long remainingMillis;

    public AdPage(WebPage page){
        super(page);
    }

    @Override
    public void onPopupLayoutCreated(FrameLayout popupParent) {
        super.onPopupLayoutCreated(popupParent);

        final int LOGO_WIDTH = ScreenUtil.dpToPx(256);
        final int LOGO_HEIGHT = ScreenUtil.dpToPx(40);
        final int LOGO_MARGIN_BTOOM = ScreenUtil.dpToPx(20);

        // topview
        ConstraintLayout layoutTop = new ConstraintLayout(getContext());
        // ConstraintSet connects views by id, so the parent needs a generated id to serve as the
        // anchor for its child's constraints.
        final int layoutTopId = View.generateViewId();
        layoutTop.setId(layoutTopId);
        layoutTop.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout contentLayout = this.contentLayout;
        View oldTop = this.headerView;
        // Any header left from an earlier call is removed first, so a repeated call replaces the
        // layer instead of stacking another one.
        if (null != oldTop && null != contentLayout) {
            contentLayout.removeView(oldTop);
        }
        if (null != contentLayout && null != webView) {
            // Inserting at the web view's index places this layer before the web view among the
            // children, so it is drawn underneath it; the transparent web view background set at
            // the end lets the logo show through.
            contentLayout.addView(layoutTop, contentLayout.indexOfChild(webView));
        }
        this.headerView = layoutTop;

        ImageView imageView = new ImageView(getContext());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LOGO_WIDTH, LOGO_HEIGHT);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.logo_bg);
        final int imageViewId = View.generateViewId();
        imageView.setId(imageViewId);
        layoutTop.addView(imageView);
        // 约束布局
        ConstraintSet set = new ConstraintSet();
        // The set is cloned after the image is added, so it carries an entry for that child;
        // applyTo then writes the connections back to the layout.
        set.clone(layoutTop);
        // imageView与父容器下边距离（4：下边）
        set.connect(imageViewId, 4, layoutTopId, 4, LOGO_MARGIN_BTOOM);
        // imageView左边、右边都与父容器对齐，即：水平居中（1：左边，2：右边）
        set.connect(imageViewId, 1, layoutTopId, 1);
        set.connect(imageViewId, 2, layoutTopId, 2);
        // 应用约束
        set.applyTo(layoutTop);

        // bottomview
        ConstraintLayout layoutBottom = new ConstraintLayout(getContext());
        final int layoutBottomId = View.generateViewId();
        layoutBottom.setId(layoutBottomId);
        layoutBottom.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View oldBottom = this.footerView;
        if (null != oldBottom && null != contentLayout) {
            contentLayout.removeView(oldBottom);
        }
        if (null != contentLayout) {
            // This layer is added last, so it is drawn above the web view and the skip button
            // stays tappable over the page.
            contentLayout.addView(layoutBottom);
        }
        this.footerView = layoutBottom;

        this.skipButton = new Button(getContext());
        skipButton.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ScreenUtil.dpToPx(36)));
        // The label starts empty and is filled in when onResume starts the countdown.
        skipButton.setText("");
        skipButton.setBackgroundResource(R.drawable.round_rect_trans_white);
        skipButton.setTextColor(getResources().getColor(R.color.colorTextGrayLight));
        skipButton.setOnClickListener(new SkipClickListener(this));
        final int skipId = View.generateViewId();
        skipButton.setId(skipId);
        layoutBottom.addView(skipButton);
        // 约束布局
        ConstraintSet set2 = new ConstraintSet();
        // The top margin is the status bar height plus LOGO_MARGIN_BTOOM, which keeps the button
        // below the status bar.
        set2.clone(layoutBottom);
        // skipButton与父容器上边距离（3：上边）
        set2.connect(skipId, 3, layoutBottomId, 3,  ScreenUtil.getStatusBarHeight() + LOGO_MARGIN_BTOOM);
        // skipButton与父容器末端对齐（7：末端）
        set2.connect(skipId, 7, layoutBottomId, 7, ScreenUtil.dpToPx(30));
        // 应用约束
        set2.applyTo(layoutBottom);

        //webview透明
        if (null != webView) {
            // Color 0 is fully transparent, which lets the logo layer behind the web view show
            // through.
            webView.setBackgroundColor(0);
        }
    }

    @Override
    public void updateLoadingView(int status) {
        super.updateLoadingView(status);
        if (null != webView) {
            // Status 2 hides the web view but keeps its space, so the native logo and skip button
            // stay visible.
            if (status == 2) {
                webView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void skipAd() {
        // Cancelling and clearing the timer first stops a later onFinish from calling skipAd a
        // second time after a tap.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        this.skipButton.setText("开始");

        FragmentActivity activity = getActivity();
        // startApp may defer the launch while an update runs, and UpdateCheckListener calls it
        // again later; it may also show the update error dialog.
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).startApp();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the field is what lets onResume build a new timer; remainingMillis keeps the
        // value from the last tick, so the countdown resumes from there.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Boolean debugMode = AppConfig.debugMode;
        final long DISPLAY_MILLIS;
        // remainingMillis is 0 until the first tick, which selects 3000 ms. After a pause it holds
        // the rounded seconds left: a pause after the tick at 1400 ms gives (1400+500)/1000 = 1,
        // so the countdown resumes with 1000 ms.
        if (this.remainingMillis > 0) {
            DISPLAY_MILLIS = this.remainingMillis;
        } else {
            DISPLAY_MILLIS = 3000;
        }

         // A timer that is still set is left running, so only one countdown exists at a time.
         if (null == countDownTimer) {
             this.skipButton.setText("跳过(3)");

             countDownTimer = new CountDownTimer(DISPLAY_MILLIS, 1000) {
                 @Override
                 public void onTick(long millisUntilFinished) {
                     // +500为四舍五入 如中间值2.5秒会显示3秒
                     int secondsRemaining = (int) ((millisUntilFinished + 500) / 1000);
                     // The rounded value is stored rather than millisUntilFinished, so a resume
                     // restarts on a whole second: 2600 ms left gives (2600+500)/1000 = 3, and
                     // 3000 ms is saved.
                     remainingMillis = secondsRemaining * 1000L;
                     skipButton.setText(String.format("跳过(%d)", secondsRemaining));
                 }

                 @Override
                 public void onFinish() {
                    // Running out of time takes the same path as tapping skip.
                    skipAd();
                 }
            };

            countDownTimer.start();
        }
    }
}
