/*
 * Holds one player's state as observable values and turns start, pause, stop, seek and toggle
 * requests into calls on a weakly held PLVideoView. Each state-changing method returns true at
 * once if the state already matches. Otherwise it sets playState before calling the view, so
 * listeners such as PlaybackTimerListener, registered in the constructor, react to the new state.
 * Exceptions are logged and reported as false. Showing and hiding controls go to the weakly held
 * control view unless custom controls are suppressed.
 */
package app.video.player;

import android.content.Context;
import android.content.ContextWrapper;

import app.util.collection.JsonBuilder;
import app.hybrid.Coerce;
import app.hybrid.Logger;
import app.jsbridge.JsBridge;
import app.util.observable.ObservableValue;

import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns play state, full-screen and controls-shown flags, and the JS callbacks for one player. The
 * bridge, video view and control view are all held weakly.
 */
public class VideoController extends ContextWrapper {
    public static final String logTag = VideoController.class.getSimpleName();
    /**
     * Progress reports are silently dropped once the bridge has been collected.
     */
    public final WeakReference<JsBridge> callbackRef;
    public final String onPlayingEvent;
    public final String onFinishedEvent;
    /**
     * Not set by the constructor; VideoPlayerView assigns it right after construction. It must be
     * set before the speed listener or the progress task runs, since both dereference it directly.
     */
    public WeakReference<PLVideoView> videoViewRef;
    /**
     * One shared task; each new Timer wraps it, because a TimerTask can be scheduled only once.
     */
    public final TimerTask progressTask;
    /**
     * Owned by PlaybackTimerListener; it is null whenever progress reporting is off.
     */
    public Timer progressTimer;
    /**
     * When suppressControls is true, showController and hideController do nothing.
     */
    public boolean suppressControls, showOpenError;
    /**
     * Gates showing only; hideController ignores it.
     */
    public boolean controlsEnabled = true;
    // 0 = idle, 1 = playing, 2 = paused
    public final ObservableValue<Integer> playState = new ObservableValue<>(0);
    /**
     * Starts as a reference to null, so show and hide are no-ops until a control view is attached.
     */
    public WeakReference<VideoMediaController> controllerRef = new WeakReference<>(null);
    public final ObservableValue<Boolean> fullScreen = new ObservableValue<>(false);
    public final ObservableValue<Boolean> controlsShown = new ObservableValue<>(false);
    public final PLOnInfoListener infoListener;
    public PLOnErrorListener errorListener;
    public final VideoMediaController.SpeedAdjustListener speedListener;

    public boolean isControlsShown() {
        return controlsShown.value.booleanValue();
    }

    public boolean isFullScreen() {
        return fullScreen.value.booleanValue();
    }

    public boolean isPlaying() {
        return playState.value.intValue() == 1;
    }

    /**
     * Already paused returns true. Otherwise it pauses only a view that is playing and can pause,
     * and returns false if the view is gone, not playing, not pausable or throws. State 2 is set
     * before pause(), so the progress timer is cancelled first.
     */
    public boolean pausePlayback() {
        if (playState.value.intValue() == 2) {
            return true;
        }
        try {
            PLVideoView view = videoViewRef.get();
            if (view != null && view.isPlaying() && view.canPause()) {
                playState.setValue(2);
                view.pause();
                return true;
            }
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
        }
        return false;
    }

    /**
     * From idle or paused, it sets state 1 before start(); the state listener then starts the
     * progress timer. It returns false if the view is gone or already reports playing.
     */
    public boolean startPlayback() {
        if (playState.value.intValue() == 1) {
            return true;
        }
        try {
            PLVideoView view = videoViewRef.get();
            if (view != null && !view.isPlaying()) {
                playState.setValue(1);
                view.start();
                return true;
            }
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
        }
        return false;
    }

    public void showController() {
        VideoMediaController controlView = controllerRef.get();
        if (suppressControls || controlView == null) {
            return;
        }
        if (controlsEnabled) {
            controlView.show(VideoMediaController.defaultTimeout);
        }
    }

    /**
     * It returns true if already idle, or after stopping a live view. It returns false only if the
     * view has been collected or stopping throws.
     */
    public boolean stopPlayback() {
        if (playState.value.intValue() == 0) {
            return true;
        }
        try {
            PLVideoView view = videoViewRef.get();
            if (view != null) {
                playState.setValue(0);
                view.stopPlayback();
                return true;
            }
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
        }
        return false;
    }

    public VideoController(Context base, JsBridge callbackHost, Map<String, Object> config) {
        super(base);
        showOpenError = true;
        suppressControls = false;
        infoListener = InfoListener.instance;
        errorListener = new ErrorListener(this);
        speedListener = new VideoMediaController.SpeedAdjustListener() {
            @Override
            public void adjustSpeed() {
                PLVideoView view = videoViewRef.get();
                if (view != null) {
                    // 0x00010001: normal (1/1) speed
                    view.setPlaySpeed(65537);
                }
            }
        };
        progressTask = new TimerTask() {
            @Override
            public void run() {
                PLVideoView view = videoViewRef.get();
                if (view != null) {
                    // Both values are in milliseconds and are truncated to whole seconds. For
                    // example, 61999 ms becomes current 61, and a 300000 ms video gives total 300.
                    long position = view.getCurrentPosition();
                    long duration = view.getDuration();
                    position /= 1000L;
                    duration /= 1000L;
                    JsonBuilder json = JsonBuilder.create();
                    json.putNumber("current", position);
                    json.putNumber("total", duration);
                    // The name is read at run time, after the constructor has assigned it.
                    String event = onPlayingEvent;
                    String payload = json.toString();
                    JsBridge bridge = callbackRef.get();
                    if (bridge != null) {
                        bridge.runCallback(event, payload);
                    }
                }
            }
        };
        callbackRef = new WeakReference<>(callbackHost);
        Map<String, Object> map = Coerce.toMap(config);
        // A missing key gives a null name. A null onPlaying turns off progress reporting.
        onPlayingEvent = Coerce.toStrOr(map.get("onPlaying"), null);
        onFinishedEvent = Coerce.toStrOr(map.get("onFinished"), null);
        // From here on, every playState change starts or stops the progress timer.
        playState.addListener(new PlaybackTimerListener(this));
    }

    public void hideController() {
        VideoMediaController controlView = controllerRef.get();
        if (suppressControls || controlView == null) {
            return;
        }
        controlView.hide();
    }

    /**
     * Idle and paused both count as not playing, so a toggle from state 0 or 2 calls
     * startPlayback.
     */
    public boolean togglePlayback() {
        if (isPlaying()) {
            return pausePlayback();
        } else {
            return startPlayback();
        }
    }

    public boolean seekTo(float progress) {
        try {
            PLVideoView view = videoViewRef.get();
            if (view != null) {
                // Seconds are scaled to milliseconds and the fraction is dropped by the cast. For
                // example, 12.5f becomes 12500 and 0.0004f becomes 0.
                view.seekTo((long) (progress * 1000.0f));
                return true;
            }
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
        }
        return false;
    }

    /**
     * Observers of fullScreen, such as the icon and layout listeners, run on every call.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen.setValue(fullScreen);
    }
}
