/*
 * Playback control bar for the video player. It inflates its layout into a PopupWindow placed over
 * the bottom of the anchor view, wires the play, full-screen and seek controls, and keeps them in
 * step with the player through a Handler. Message 2 refreshes the progress and time labels every
 * 50 ms while the player is playing and the host reports controls shown. Message 1 hides the bar
 * when a show() timeout ends. Whether the bar is visible is kept in the host's controlsShown,
 * which show() and hide() set. The views exist only after setAnchorView, and the player must be
 * set before any refresh runs.
 */
package app.video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradebex.loganem.R;
import com.pili.pldroid.player.IMediaController;

import app.hybrid.ScreenUtil;

import java.util.Locale;

/**
 * A view containing controls for a MediaPlayer: a play/pause button, a fullscreen
 * button, a progress slider and time labels. It takes care of synchronizing the
 * controls with the state of the MediaPlayer.
 * <p>
 * The controls are shown in a popup window above the view specified with
 * setAnchorView() and, by default, disappear after three seconds.
 */
public class VideoMediaController extends FrameLayout implements IMediaController {


    /**
     * Set by setMediaPlayer. Message 2 and setEnabled (when a play button exists) call it
     * directly, so it must be set before either runs.
     */
    public IMediaController.MediaPlayerControl mediaPlayer;
    /**
     * Owning video controller; it supplies controlsShown, fullScreen and playState, and receives
     * the playback commands.
     */
    public VideoController host;
    public View rootView;
    public ProgressBar progressBar;
    public TextView currentTimeText, totalTimeText;
    /**
     * True while the user drags the seek bar; while it is set, the refresh loop leaves the bar and
     * labels alone.
     */
    public boolean seeking;
    /**
     * Static, so it is shared by every instance. setAnchorView(null) sets it to 0, after which
     * default shows never auto-hide.
     */
    public static int defaultTimeout = 3000;
    /**
     * When true, dragging seeks as it goes, debounced by 200 ms, and mutes music. When false, the
     * seek happens only on release.
     */
    public boolean instantSeeking = true;
    /**
     * Keeps the progress bar disabled whatever setEnabled is given.
     */
    public boolean seekDisabled = false;
    public static final int pauseIconRes = R.drawable.video_pause;
    public static final int playIconRes = R.drawable.video_play;
    public ImageButton playButton, fullscreenButton;
    public static final int controllerLayout = R.layout.media_contoller;
    public static final int playButtonId = R.id.play_btn;
    public static final int progressId = R.id.mediacontroller_progress;
    public static final int totalTimeId = R.id.time_total;
    public static final int currentTimeId = R.id.time_current;
    public static final int fullscreenButtonId = R.id.fullscreen_btn;
    public SpeedAdjustListener speedListener;
    /**
     * Seek task queued by the most recent drag step, kept so the next step can cancel it.
     */
    public Runnable pendingSeekRunnable;

    // Audio manager to toggle mute of audio stream.
    public AudioManager audioManager;

    public PopupWindow popupWindow;
    public View anchorView;
    /**
     * Animation applied to the popup on each show; it starts as android.R.style.Animation.
     */
    public int animationStyle;
    /**
     * Last duration in ms read by the refresh loop. Drag positions are scaled by it, so it stays 0
     * until the first refresh while playing.
     */
    public long duration;

    /**
     * Builds a popup that does not take focus and has no background drawable, then listens to the
     * host's fullScreen and playState so the icons follow them.
     */
    public VideoMediaController(VideoController context, boolean useFastForward, boolean seekDisabled) {
        super(context);

        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        animationStyle = android.R.style.Animation;

        this.host = context;
        this.seekDisabled = seekDisabled;
        context.fullScreen.addListener(new FullScreenIconListener(this));
        context.playState.addListener(new PlayIconListener(this));
    }

    /**
     * Set the view that acts as the anchor for the control view.
     * This can for example be a VideoView, or your Activity's main view.
     *
     * @param view The view to which to anchor the controller when it is visible.
     */
    @Override
    public void setAnchorView(View view) {
        anchorView = view;
        if (view == null) {
            // A null anchor turns off auto-hide for every instance by zeroing the shared static
            // timeout.
            defaultTimeout = 0;
        }
        // Clears any earlier inflation, so repeated calls do not stack controller layouts.
        removeAllViews();
        LayoutInflater inflate = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a parent returns that parent, so rootView is this view, and this view
        // becomes the popup content.
        rootView = inflate.inflate(controllerLayout, this);
        popupWindow.setContentView(rootView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        bindViews(rootView);
    }

    /**
     * Set MediaPlayer.
     *
     * @param mediaPlayer
     */
    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Enabled or disabled the media buttons.(pause/seek etc).
     *
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (playButton != null) {
            playButton.setEnabled(enabled);
        }

        // The seek bar stays disabled when seekDisabled is set, even when enabling.
        if (progressBar != null && !seekDisabled) {
            progressBar.setEnabled(enabled);
        }

        // A player that cannot pause keeps the play button disabled. An
        // IncompatibleClassChangeError from canPause is ignored.
        try {
            if (playButton != null && !mediaPlayer.canPause()) {
                playButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
        super.setEnabled(enabled);
    }

    /**
     * Show controller for a while or forever.
     *
     * @param timeout 0 mean forever.
     */
    @Override
    public void show(int timeout) {
        // The shown state is host.controlsShown, so a second show() while visible skips the
        // repositioning and only refreshes the timeout.
        if (!host.isControlsShown()) {
            // Clears the system UI flags on the anchor, but only when it is attached to a window.
            if (anchorView != null && anchorView.getWindowToken() != null) {
                anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            if (playButton != null) {
                playButton.requestFocus();
            }

            try {
                if (playButton != null && !mediaPlayer.canPause()) {
                    playButton.setEnabled(false);
                }
            } catch (IncompatibleClassChangeError ex) {
            }

            if (popupWindow != null) {
                final int[] location = new int[2];

                // Dismissed first, so showAtLocation places the popup again using the anchor's
                // current position.
                popupWindow.dismiss();
                if (anchorView != null) {
                    anchorView.getLocationOnScreen(location);
                    Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
                    popupWindow.setAnimationStyle(animationStyle);
                    // Puts the bar's top 50 dp above the anchor's bottom edge. For example, if
                    // dpToPx(50) returns 150, an anchor at y=200 with height 600 gives y=650.
                    int py = ScreenUtil.dpToPx(50);
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorRect.left, location[1] + anchorView.getHeight() - py);
                } else {
                    // With no anchor, the popup is shown at the bottom of the window that holds
                    // rootView.
                    if (rootView != null) {
                        Rect anchorRect = new Rect(location[0], location[1], location[0] + rootView.getWidth(), location[1] + rootView.getHeight());
                        popupWindow.setAnimationStyle(animationStyle);
                        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        }
        setVisibility(View.VISIBLE);
        // Starts the refresh loop straight away. The loop stops on its own once playback is not
        // playing or the controls are hidden.
        handler.sendEmptyMessage(2);
        host.controlsShown.setValue(true);
        // A timeout of 0 leaves any earlier hide message queued. Only a nonzero timeout replaces
        // it with a new one.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }
    }

    /**
     * Get the playing position to seek to.
     *
     * @return always 0.
     */
    public long getSeekPosition() {
        return 0;
    }

    /**
     * Get the controller pop up window.
     *
     * @return The controller popup window.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Hide the controller.
     */
    @Override
    public void hide() {
        // An IllegalArgumentException from dismiss is ignored, so controlsShown is still cleared.
        try {
            // Only the refresh loop is cancelled here; a pending message 1 stays queued.
            handler.removeMessages(2);
            popupWindow.dismiss();
        } catch (IllegalArgumentException ex) {
        }
        host.controlsShown.setValue(false);
    }

    /**
     * Return whether the controller is showing.
     *
     * @return true mean showing, otherwise hiding.
     */
    @Override
    public boolean isShowing() {
        // Goes by host.controlsShown, not by the popup, since show() and hide() keep the two
        // in step.
        return host.isControlsShown();
    }

    @Override
    public void onFinishInflate() {
        // Rebinds only if setAnchorView has already inflated the layout; otherwise rootView is
        // still null.
        if (rootView != null) {
            bindViews(rootView);
        }
        super.onFinishInflate();
    }

    /**
     * Looks up each control by id and skips any that are missing. The play icon starts from
     * host.isPlaying(), and the bar gets the 0 to 1000 range used by the refresh and seek math.
     */
    public final void bindViews(View view) {
        fullscreenButton = view.findViewById(fullscreenButtonId);
        if (fullscreenButton != null) {
            fullscreenButton.setImageResource(R.drawable.video_full_screen);
            fullscreenButton.setVisibility(View.VISIBLE);
            fullscreenButton.setOnClickListener(new FullScreenToggleClickListener(VideoMediaController.this));
        }

        playButton = view.findViewById(playButtonId);
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(playClickListener);
            playButton.setImageResource(host.isPlaying() ? pauseIconRes : playIconRes);
        }

        progressBar = view.findViewById(progressId);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
                seeker.setThumbOffset(1);
            }
            // The bar counts in thousandths; for example, 30 s into a 120 s video shows 250.
            progressBar.setMax(1000);
            progressBar.setEnabled(seekDisabled ? false : true);
        }

        totalTimeText = view.findViewById(totalTimeId);
        currentTimeText = view.findViewById(currentTimeId);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Restarts the auto-hide timeout and returns false, so the trackball event continues to
        // other handlers.
        show(defaultTimeout);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the bar restarts the auto-hide timeout and consumes the event.
        show(defaultTimeout);
        return true;
    }

    /**
     * Show controller for the default timeout.
     */
    @Override
    public void show() {
        show(defaultTimeout);
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setOnClickSpeedAdjustListener(SpeedAdjustListener listener) {
        speedListener = listener;
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
        this.instantSeeking = seekWhenDragging;
    }

    /**
     * Format time to hours, minutes and seconds.
     *
     * @param timeMs The time in milliseconds.
     * @return hours:minutes:seconds or minutes:seconds
     */
    public static String formatTime(long timeMs) {
        // Example: 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as 01:02:05. 125000
        // ms gives 02:05 because hours is 0.
        int totalSeconds = (int) (timeMs / 1000);

        int seconds = (int) totalSeconds % 60;
        int minutes = (int) (totalSeconds / 60) % 60;
        int hours = (int) (totalSeconds / 3600);

        String formattedTime = hours > 0 ?
                String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) :
                String.format(Locale.US, "%02d:%02d", minutes, seconds);
        return formattedTime;
    }

    public interface SpeedAdjustListener {
        void adjustSpeed();
    }

    /**
     * Built without a Looper, so it uses the looper of the thread that constructs this view, and
     * its messages run on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                // Sent with a delay by show() when the timeout ends.
                case 1:
                    hide();
                    break;

                case 2:
                    // When the player is not playing, the loop ends without rescheduling, so
                    // progress stays frozen until the next show().
                    if (!mediaPlayer.isPlaying()) return;
                    pos = 0;
                    if (mediaPlayer != null && !seeking) {
                        pos = mediaPlayer.getCurrentPosition();
                        long dur = mediaPlayer.getDuration();
                        if (progressBar != null) {
                            if (dur > 0) {
                                // Thousandths of the duration: 30000 ms of 120000 ms gives 250. A
                                // duration of 0 or less leaves the bar where it was.
                                progressBar.setProgress((int) (pos * 1000 / dur));
                            }
                            int percent = mediaPlayer.getBufferPercentage();
                            // The buffer percentage, 0 to 100, is scaled to the 0 to 1000 bar; for
                            // example, 45 percent gives 450.
                            progressBar.setSecondaryProgress(percent * 10);
                        }

                        duration = dur;

                        if (totalTimeText != null) {
                            totalTimeText.setText(formatTime(dur));
                        }
                        if (currentTimeText != null) {
                            currentTimeText.setText(formatTime(pos));
                        }
                    }
                    // pos stays 0 while seeking, so this returns only when the player reported -1
                    // as its position.
                    if (pos == -1) return;
                    // keep refreshing the progress while the controller is shown
                    if (!seeking && host.isControlsShown()) {
                        sendMessageDelayed(obtainMessage(2), 50);
                    }
                    break;
            }
        }
    };


    public View.OnClickListener playClickListener = new PlayPauseClickListener(this);

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();

    /**
     * Handles drags on the progress bar. During a drag, the refresh loop is paused and the
     * controls are kept up. Bar positions are converted to seconds using the last known duration.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
                public final VideoMediaController controlView = VideoMediaController.this;

                public void onStartTrackingTouch(SeekBar bar) {
                    seeking = true;
                    // One hour keeps the controls up for the whole drag; onStopTrackingTouch puts
                    // the default timeout back.
                    show(3600000);  // 1 hour
                    // Stops the refresh loop so it does not move the thumb during the drag.
                    handler.removeMessages(2);

                    if (instantSeeking) {
                        // Music is muted only in instant mode, but the unmute in
                        // onStopTrackingTouch runs in both modes.
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                }

                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Changes made in code, such as those from the refresh loop, are ignored; only
                    // user drags seek or change the label.
                    if (!fromUser) {
                        return;
                    }

                    // Example: a duration of 120000 ms and progress 250 give 120000 × 250 /
                    // 1000000 = 30 s, and the label is formatted from 30000 ms.
                    long max = duration;
                    // dragged position in seconds
                    float newProgress = max * progress / 1000000f;
                    String currentTimeInfo = formatTime((long) (1000 * newProgress));
                    if (instantSeeking) {
                        // Each drag step cancels the pending seek from the step before, so only
                        // the last position within 200 ms reaches a SeekRunnable.
                        handler.removeCallbacks(pendingSeekRunnable);
                        pendingSeekRunnable = new SeekRunnable(this, newProgress);
                        handler.postDelayed(pendingSeekRunnable, 200);
                    }

                    if (currentTimeText != null) {
                        currentTimeText.setText(currentTimeInfo);
                    }
                }

                public void onStopTrackingTouch(SeekBar bar) {
                    if (!instantSeeking) {
                        // Without instant seeking, this is the only seek. It uses the same
                        // thousandths-of-duration conversion to seconds.
                        host.seekTo(duration * bar.getProgress() / 1000000f);
                    }
                    show(defaultTimeout);
                    // show() has just queued message 2. It is removed here and sent again 1 s
                    // later.
                    handler.removeMessages(2);

                    // Unmutes in every case, even when instant seeking was off and nothing was
                    // muted.
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

                    // seeking is cleared before the delayed refresh, so that refresh is allowed to
                    // update the bar.
                    seeking = false;
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
            }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first key-down of a press toggles, so neither the key-up nor holding the key
        // down flips playback again.
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE)) {
            host.togglePlayback();
            if (playButton != null) {
                playButton.requestFocus();
            }
            return true;
        }
        // Media stop is consumed for every action, including key-up, so stopPlayback can run more
        // than once for one press.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            host.stopPlayback();
            return true;
        }

        // Any other key except back and menu restarts the auto-hide timeout, then goes on to
        // normal dispatch.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
            show(defaultTimeout);
        }

        return super.dispatchKeyEvent(event);
    }

}
