/*
 * Builds a self-contained player widget from a JS config map. A PLVideoView with a buffering
 * spinner, an optional cover image, an optional custom media controller and a centred play button
 * are stacked in this FrameLayout; a title bar and a snapshot button can be added later. A
 * VideoController created first owns the state. This view wires the PLVideoView's callbacks to it
 * and subscribes layout listeners to its play-state, full-screen and controls-shown values. The
 * controller's videoViewRef is set before anything can call into it, and autoPlay starts only
 * after all views and listeners are attached. Detaching from the window stops playback.
 */
package app.video.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.indicator.view.LoadingIndicatorView;
import app.common.AppStorage;
import app.hybrid.Coerce;
import app.hybrid.IconFontRenderer;
import app.hybrid.ScreenUtil;
import app.jsbridge.JsBridge;

import com.bradebex.loganem.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoView;

import org.xutils.x;

import java.lang.ref.WeakReference;
import java.util.Map;

public class VideoPlayerView extends FrameLayout {

    public final VideoController controller;
    public String url, title;
    /**
     * seekable defaults to true; it affects the controls only for non-live media.
     */
    public boolean live, seekable = true, autoPlay;
    public int savedLeftMargin = 0, savedTopMargin = 0;
    public boolean playbackStarted = false;
    public int savedWidth = 0, savedHeight = 0;
    public final String coverUrl;
    public String snapshotEvent;
    public PLVideoView videoView;
    public LinearLayout titleLayout;
    public ImageButton playButton;
    public ImageView coverView;
    public LoadingIndicatorView loadingIndicator;
    public SnapshotCallback snapshotCallback;
    public FullScreenCallback fullScreenCallback;

    public VideoPlayerView(Context context, JsBridge callbackHost, Map<String, Object> config, boolean useSysCtrl) {
        super(context);
        controller = new VideoController(context, callbackHost, config);
        // With system controls, no VideoMediaController is created and the controller's show and
        // hide calls do nothing.
        controller.suppressControls = useSysCtrl;
        final Map<String, Object> map = Coerce.toMap(config);
        url = Coerce.toStr(map.get("url"));
        title = Coerce.toStr(map.get("title"));
        live = Coerce.toBoolean(map.get("isLive"));
        coverUrl = Coerce.toStrOr(map.get("image"), null);
        seekable = Coerce.toBooleanOr(map.get("seekable"), Boolean.TRUE);
        autoPlay = Coerce.toBoolean(map.get("autoPlay"));
        snapshotEvent = Coerce.toStrOr(map.get("onSnapshot"), null);
        setClickable(true);
        setBackgroundColor(Color.BLACK);
        videoView = new PLVideoView(AppStorage.application);
        // Set before any playback call or listener can reach the controller's view reference.
        controller.videoViewRef = new WeakReference<>(videoView);
        // 0 = idle
        controller.playState.setValue(0);
        videoView.setOnCompletionListener(new CompletionListener(controller));
        videoView.setOnInfoListener(controller.infoListener);
        videoView.setOnVideoSizeChangedListener(VideoSizeListener.instance);
        videoView.setOnBufferingUpdateListener(BufferingListener.instance);
        videoView.setOnErrorListener(controller.errorListener);
        FrameLayout.LayoutParams contentSize = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(contentSize);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setDisplayAspectRatio(1);
        RelativeLayout bufferLoading = new RelativeLayout(AppStorage.application);
        loadingIndicator = new LoadingIndicatorView(AppStorage.application);
        loadingIndicator.setIndicator("BallScaleMultipleIndicator");
        loadingIndicator.setIndicatorColor(Color.WHITE);
        int indicatorSize = ScreenUtil.dpToPx(48);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(indicatorSize, indicatorSize);
        indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingIndicator.setLayoutParams(indicatorParams);
        bufferLoading.addView(loadingIndicator);
        // The spinner is centred in its own RelativeLayout, which the video view uses as its
        // buffering indicator.
        videoView.setBufferingIndicator(bufferLoading);
        AVOptions options = new AVOptions();
        options.setInteger("log-level", AppStorage.isDebug.booleanValue() ? 3 : 4);
        options.setInteger("timeout", 10000);
        // 1 for live streams, 0 otherwise, taken from the isLive config.
        options.setInteger("live-streaming", live ? 1 : 0);
        options.setInteger("mediacodec", 2);
        videoView.setAVOptions(options);
        // FrameLayout draws later children on top, so the spinner, cover, play button and title
        // bar layer over the video in the order they are added.
        addView(videoView);
        addView(bufferLoading);
        // The cover is added only for http or https URLs; a null or other-scheme URL leaves
        // coverView null.
        if (coverUrl != null && (coverUrl.startsWith("http://") || coverUrl.startsWith("https://"))) {
            coverView = new ImageView(AppStorage.application);
            coverView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(coverView);
            videoView.setCoverView(coverView);
            x.image().bind(coverView, coverUrl);
        }
        // The capture listener is wired only when an onSnapshot callback name is configured.
        if (snapshotEvent != null) {
            videoView.setOnImageCapturedListener(new ImageCaptureListener(this));
        }
        videoView.setVideoPath(url);
        if (!controller.suppressControls) {
            // The last two arguments are !live and (live || !seekable). For example, non-live and
            // seekable gives true, false; live gives false, true; non-live and not seekable gives
            // true, true.
            VideoMediaController controlView = new VideoMediaController(controller, !live, !(!live && seekable));
            videoView.setMediaController(controlView);
            // This replaces the controller's reference to null, so its show and hide calls now
            // reach this control view.
            controller.controllerRef = new WeakReference<>(controlView);
            controlView.setOnClickSpeedAdjustListener(controller.speedListener);
        }
        // The button takes the controller as its Context; VideoController is a ContextWrapper
        // around the context passed in.
        playButton = new ImageButton(controller);
        // The button starts hidden.
        playButton.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.video_play);
        RelativeLayout playLayout = new RelativeLayout(AppStorage.application);
        playLayout.addView(playButton);
        RelativeLayout.LayoutParams playParams =
                new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(50), ScreenUtil.dpToPx(50));
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playButton.setLayoutParams(playParams);
        playButton.setBackground(null);
        playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playButton.setOnClickListener(new ControlClickListener(this));
        addView(playLayout);
        // These listeners are registered after every view exists. The earlier idle reset does not
        // reach them, but every later state change does.
        controller.playState.addListener(new ScreenFlagListener(this));
        controller.fullScreen.addListener(new FullscreenStateListener(this));
        controller.controlsShown.addListener(new VisibilityListener(this));
        // This runs last, so the resulting change to state 1 reaches every listener registered
        // above.
        if (autoPlay) {
            controller.startPlayback();
        }
    }

    /**
     * Builds the title bar once, on the first call with a non-empty title. It is visible only when
     * controls are shown, full screen and custom controls not suppressed. An empty title leaves it
     * untouched.
     */
    public final void updateTitleBar() {
        if (title.length() == 0) {
            return;
        }
        if (title.length() > 0 && titleLayout == null) {
            titleLayout = new LinearLayout(AppStorage.application);
            titleLayout.setVerticalGravity(Gravity.CENTER);
            FrameLayout.LayoutParams titleLayoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(50));
            titleLayoutParams.leftMargin = 0;
            titleLayoutParams.topMargin = 0;
            titleLayout.setLayoutParams(titleLayoutParams);
            // LTR is forced so the back button stays at the left even in right-to-left locales.
            titleLayout.setLayoutDirection(LAYOUT_DIRECTION_LTR);
            ImageButton btnBack = new ImageButton(AppStorage.application);
            btnBack.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dpToPx(30), ScreenUtil.dpToPx(20)));
            btnBack.setImageDrawable(IconFontRenderer.Holder.instance.renderGlyph("pi-left", ScreenUtil.dpToPx(20), Color.WHITE));
            btnBack.setBackground(null);
            btnBack.setVisibility(VISIBLE);
            btnBack.setOnClickListener(new ExitFullScreenClickListener(this));
            titleLayout.addView(btnBack);
            TextView titleTxt = new TextView(AppStorage.application);
            titleTxt.setText(title);
            titleTxt.setTextSize(ScreenUtil.dpToPx(6));
            titleTxt.setTextColor(Color.WHITE);
            titleTxt.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
            titleLayout.addView(titleTxt);
            addView(titleLayout);
        }
        // Visibility is re-evaluated on every call, even after the bar is built. It is visible
        // only if controls are shown, the player is full screen and controls are not suppressed;
        // any false condition gives GONE.
        titleLayout.setVisibility(controller.isControlsShown() && controller.isFullScreen() && !controller.suppressControls
                ? VISIBLE
                : GONE);
    }

    /**
     * Same effect as controller.setFullScreen: fullScreen observers run.
     */
    public void setFullScreenPlay(boolean play) {
        controller.fullScreen.setValue(play);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping sets state 0, which also cancels the progress timer.
        controller.stopPlayback();
    }

    public interface SnapshotCallback {
        void onSnapshot(Bitmap bitmap);
    }

    /**
     * Has no methods; the callback is only stored.
     */
    public interface FullScreenCallback {}

    /**
     * Each call adds another full-size overlay holding an 80x60 dp capture button. It is aligned
     * right and centred vertically, so calling twice adds two buttons.
     */
    public void setOnSnapshotListener(SnapshotCallback callback) {
        this.snapshotCallback = callback;
        LinearLayout layout = new LinearLayout(AppStorage.application);
        LayoutParams contentSize = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(contentSize);
        ImageButton btnBack = new ImageButton(AppStorage.application);
        btnBack.setImageResource(R.drawable.screen_cut);
        btnBack.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dpToPx(80), ScreenUtil.dpToPx(60)));
        btnBack.setBackground(null);
        btnBack.setVisibility(VISIBLE);
        btnBack.setOnClickListener(new CaptureClickListener(this));
        layout.addView(btnBack);
        layout.setHorizontalGravity(Gravity.RIGHT);
        layout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        addView(layout);
    }

    public void setFullScreenCallback(FullScreenCallback callback) {
        this.fullScreenCallback = callback;
    }

    public void setShowOpenError(boolean showError) {
        // Only stored on the controller here.
        controller.showOpenError = showError;
    }

    public SurfaceView getSurface() {
        // Returns null when there is no video view.
        return videoView != null ? videoView.getSurfaceView() : null;
    }
}
