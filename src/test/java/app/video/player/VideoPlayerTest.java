/*
 * Opens a native video player over a page element through the lgEMPage bridge. The tests check its
 * layout, playback state and controller, and the answers sent back to the page script. Opening
 * takes two steps: mediaPlayer makes the page evaluate lg.getElementRect, then the test answers
 * that callback with a rect, after which the player sits on the host web view. Answers reach the
 * page as evaluated scripts, but the shadow web view keeps only the last one. drain therefore runs
 * the main looper one task at a time and collects each new script, and answer searches them newest
 * first. idleFor advances the clock in 50 ms steps so timed work runs at its due time.
 */
package app.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.dialog.CustomToast;
import app.hybrid.ScreenUtil;
import app.page.bridge.NativeWebView;
import app.page.bridge.WebPageBridge;
import app.page.bridge.WebPageFragment;

import com.bradebex.eduer.EduerMiniAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * lgEMPage.mediaPlayer* as a page's script calls them, on the root page of a started mini app (a page Back can reach). The player SDK is the
 * stand-in over android.media.MediaPlayer, fed by Robolectric's ShadowMediaPlayer (a 10-second video).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Registered with ShadowMediaPlayer in startPage as 10000 ms long; any other path has no media
     * info.
     */
    private static final String VIDEO = "/sdcard/movie.mp4";

    private EduerMiniAppActivity activity;
    private WebPageFragment page;
    private WebView webView;
    private WebPageBridge bridge;
    /**
     * Every distinct script evaluated since startPage, oldest first.
     */
    private final List<String> scripts = new ArrayList<>();
    /**
     * Compared by reference, so the same string object is not collected twice across tasks.
     */
    private String lastScript;

    @Before
    public void startPage() {
        // Duration 10000 ms with a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent miniApp = new Intent(RuntimeEnvironment.getApplication(), EduerMiniAppActivity.class).putExtra("miniApp", "demo");
        activity = Robolectric.buildActivity(EduerMiniAppActivity.class, miniApp).setup().get();
        // Runs the startup work so the front page and its web view exist before they are read.
        drain();
        page = (WebPageFragment) activity.pageTree.frontPage.pageView;
        webView = page.webView.webView;
        bridge = (WebPageBridge) shadowOf(webView).getJavascriptInterface("lgEMPage");
    }

    @Test
    public void mediaPlayerCreatesThePlayerOverTheTargetAndReportsProgressAndFinish() throws Exception {
        // moreJson begins with a comma because open splices it in after the success entry.
        VideoPlayerView player = open(",\"title\":\"Movie\",\"autoPlay\":true,\"onPlaying\":\"playing\",\"onFinished\":\"finished\"");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.getLayoutParams();
        // The 160x90 dp rect from open becomes the player's size, and its x of 10 becomes the left
        // margin.
        assertEquals(ScreenUtil.dpToPx(160), params.width);
        assertEquals(ScreenUtil.dpToPx(90), params.height);
        assertEquals(ScreenUtil.dpToPx(10), params.leftMargin);
        assertEquals("Movie", player.title);
        assertNotNull(player.controller.controllerRef.get().playButton);
        assertTrue(player.controller.isPlaying());
        assertTrue(player.videoView.isPlaying());

        // Two seconds of clock time, enough for the progress timer to report.
        idleFor(2000);
        // Progress ticks come from another thread, so the answer is polled until it holds the
        // total.
        String progress = awaitAnswer("playing", "\"total\":10");
        // current is the elapsed whole seconds, a single digit here; total is the 10 s length.
        assertTrue(progress, progress.matches("\\{\"current\":[0-9],\"total\":10}"));

        // Another 9 s carries playback past the 10 s end.
        idleFor(9000);
        assertEquals("{}", awaitAnswer("finished", "{}"));
        // After the finish answer, playState is 0 and the play button is shown again.
        assertEquals(0, player.controller.playState.value.intValue());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
    }

    @Test
    public void playPauseSeekFullScreenAndCloseFromThePage() {
        VideoPlayerView player = open("");
        // seekSecond 3 starts playback at 3000 ms or later.
        bridge.mediaPlayerPlay("{\"target\":\"#video\",\"seekSecond\":3,\"success\":\"played\"}");
        assertEquals("{}", answer("played"));
        assertTrue(player.videoView.isPlaying());
        assertTrue(player.videoView.getCurrentPosition() >= 3000);

        bridge.mediaPlayerPause("{\"target\":\"#video\",\"success\":\"paused\"}");
        assertEquals("{}", answer("paused"));
        assertFalse(player.videoView.isPlaying());

        // A seek while paused lands on exactly 7000 ms and does not resume playback.
        bridge.mediaPlayerSeek("{\"target\":\"#video\",\"seekSecond\":7,\"success\":\"sought\"}");
        assertEquals("{}", answer("sought"));
        assertEquals(7000, player.videoView.getCurrentPosition());
        assertFalse(player.videoView.isPlaying());

        bridge.mediaPlayerSetFullScreen("{\"target\":\"#video\",\"fullScreen\":true,\"success\":\"full\"}");
        assertEquals("{}", answer("full"));
        // Full screen takes effect after a delay, so 300 ms of clock runs first.
        idleFor(300);
        assertTrue(player.controller.isFullScreen());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);

        // Back leaves full screen and puts the player back over its element.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idleFor(300);
        assertFalse(player.controller.isFullScreen());
        assertEquals(ScreenUtil.dpToPx(160), player.getLayoutParams().width);
        // The page is still front, so Back only left full screen and did not navigate.
        assertSame(page, activity.pageTree.frontPage.pageView);

        bridge.mediaPlayerClose("{\"target\":\"#video\",\"success\":\"closed\"}");
        assertEquals("{}", answer("closed"));
        // Close clears the host's player reference and removes the player view from its parent.
        assertNull(page.webView.player);
        assertNull(player.getParent());
    }

    @Test
    public void controllerButtonsPlayPauseSeekAndSwitchFullScreen() {
        VideoPlayerView player = open("");
        VideoMediaController controls = player.controller.controllerRef.get();
        // The large play button starts playback and hides itself once it is running.
        player.playButton.performClick();
        idleFor(600);
        assertTrue(player.videoView.isPlaying());
        assertEquals(View.GONE, player.playButton.getVisibility());
        // A tap on the video shows the controller.
        player.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(controls.isShowing());

        // Two seconds in, the controller shows the 10 s total as 00:10.
        idleFor(2000);
        assertEquals("00:10", controls.totalTimeText.getText().toString());
        assertEquals(VideoMediaController.formatTime(player.videoView.getCurrentPosition()), controls.currentTimeText.getText().toString());
        // The bar runs from 0 to 1000, so the expected progress is the position divided by 10:
        // 2000 ms gives 200. The tolerance of 5 covers a tick between the two reads.
        assertEquals(player.videoView.getCurrentPosition() / 10, controls.progressBar.getProgress(), 5);

        // Dragging the bar to the middle seeks to 5 s, 200 ms after the last move.
        controls.seekBarListener.onStartTrackingTouch(null);
        // A user change to 500 of 1000 sets the time text to 00:05 at once, before any seek runs.
        controls.seekBarListener.onProgressChanged(null, 500, true);
        assertEquals("00:05", controls.currentTimeText.getText().toString());
        // 250 ms passes the 200 ms wait, so the delayed seek has run before the stop.
        idleFor(250);
        controls.seekBarListener.onStopTrackingTouch((android.widget.SeekBar) controls.progressBar);
        assertTrue(player.videoView.getCurrentPosition() >= 5000);

        controls.fullscreenButton.performClick();
        drain();
        assertTrue(player.controller.isFullScreen());
        // The controller's play button pauses playback that is running, and playState then reads
        // 2.
        controls.playButton.performClick();
        drain();
        assertFalse(player.videoView.isPlaying());
        assertEquals(2, player.controller.playState.value.intValue());

        // One press of the headset key (down, then up) plays once.
        controls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        controls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        // Runs the work the key pair posted, after which playback has resumed.
        drain();
        assertTrue(player.videoView.isPlaying());
    }

    @Test
    public void hidingThePagePausesAndShowingItResumes() {
        VideoPlayerView player = open(",\"autoPlay\":true");
        // Disappear pauses but leaves playbackStarted true, and appear then resumes playback.
        page.onPageDisappear();
        assertFalse(player.videoView.isPlaying());
        assertTrue(player.playbackStarted);
        page.onPageAppear();
        assertTrue(player.videoView.isPlaying());
    }

    @Test
    public void aFinishedVideoCanBePlayedAgain() {
        VideoPlayerView player = open(",\"autoPlay\":true");
        // 11 s carries autoPlay past the 10 s end.
        idleFor(11000);
        assertFalse(player.videoView.isPlaying());
        // Play after the end starts again from a position before 10000 ms.
        bridge.mediaPlayerPlay("{\"target\":\"#video\",\"success\":\"again\"}");
        assertEquals("{}", answer("again"));
        assertTrue(player.videoView.isPlaying());
        assertTrue(player.videoView.getCurrentPosition() < 10000);
    }

    @Test
    public void missingArgumentsAnUnknownTargetOrNoPlayerAnswerFail() {
        // Each of these answers its fail id before any player exists; only the missing-url answer
        // carries code -1.
        bridge.mediaPlayer("{\"target\":\"#video\",\"fail\":\"noUrl\"}");
        assertEquals("{\"error\":\"url不能为空!\",\"code\":-1}", answer("noUrl"));
        bridge.mediaPlayer("{\"url\":\"" + VIDEO + "\",\"fail\":\"noTarget\"}");
        assertEquals("{\"error\":\"target不能为空!\"}", answer("noTarget"));
        bridge.mediaPlayerPause("{\"target\":\"#video\",\"fail\":\"noPlayer\"}");
        assertEquals("{error:'播放器未打开!'}", answer("noPlayer"));
        bridge.mediaPlayer("{\"url\":\"" + VIDEO + "\",\"target\":\"#none\",\"fail\":\"noRect\"}");
        // The page reports a missing element as the string null.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals("{error:'获取target失败'}", answer("noRect"));
        // A failed rect leaves no player on the host.
        assertNull(page.webView.player);
    }

    @Test
    public void aVideoThatCannotBeOpenedShowsTheErrorAndThePlayButton() {
        // This path has no media info, so opening fails: playState 3, an error toast and the play
        // button shown.
        VideoPlayerView player = open("/sdcard/missing.mp4", "");
        assertEquals(3, player.controller.playState.value.intValue());
        assertEquals("failed to open player !", CustomToast.current.get().messageView.getText().toString());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
    }

    /** Calls lgEMPage.mediaPlayer for #video and answers lg.getElementRect with 160x90 dp at (10, 20). */
    private VideoPlayerView open(String moreJson) {
        return open(VIDEO, moreJson);
    }

    private VideoPlayerView open(String url, String moreJson) {
        bridge.mediaPlayer("{\"url\":\"" + url + "\",\"target\":\"#video\",\"success\":\"opened\"" + moreJson + "}");
        // The rect request must be the last script evaluated, so the callback answered below
        // belongs to it.
        assertEquals("lg.getElementRect('#video')", shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("{\"x\":10,\"y\":20,\"width\":160,\"height\":90}");
        assertEquals("{}", answer("opened"));
        NativeWebView host = page.webView;
        // The player is added straight onto the host web view, not onto another container.
        assertSame(host, host.player.getParent());
        return host.player;
    }

    /** Runs the main looper task by task, keeping every script the page was sent. */
    private void drain() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        keepLastScript();
        // runOneTask rather than a full idle, so a script that a later task replaces is still
        // collected.
        while (!looper.isIdle()) {
            looper.runOneTask();
            keepLastScript();
        }
    }

    private void keepLastScript() {
        String script = webView == null ? null : shadowOf(webView).getLastEvaluatedJavascript();
        // A reference check: a new object with equal text counts as new, while the same object
        // seen again is skipped.
        if (script != null && script != lastScript) {
            scripts.add(script);
            lastScript = script;
        }
    }

    /** Lets the clock run, 50 ms at a time, keeping the scripts sent on the way. */
    private void idleFor(long millis) {
        // Each 50 ms step drains before the next, so delayed tasks run at their due time; 300 ms
        // is 6 steps.
        for (long t = 0; t < millis; t += 50) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            drain();
        }
    }

    /** The argument the page's callback `id` was called with, or null. */
    private String answer(String id) {
        drain();
        // An answer script loads the callback into tempFunc and then calls it with the argument.
        String head = "var tempFunc=lgCallbacks['" + id + "'];";
        // Newest first, so a callback answered twice returns its latest argument.
        for (int i = scripts.size() - 1; i >= 0; i--) {
            String script = scripts.get(i);
            int start = script.indexOf(head);
            if (start >= 0) {
                String call = "tempFunc(";
                // The argument runs from just after tempFunc( to the last ); in that script.
                int from = script.indexOf(call, start) + call.length();
                return script.substring(from, script.lastIndexOf(");"));
            }
        }
        return null;
    }

    /** Waits for an answer holding `text`, sent from another thread (the progress timer ticks every second). */
    private String awaitAnswer(String id, String text) throws InterruptedException {
        String answer = null;
        // Up to 150 tries at 20 ms, about 3 s; it returns the last answer seen, which may be null
        // or may lack the text.
        for (int i = 0; i < 150 && (answer == null || !answer.contains(text)); i++) {
            Thread.sleep(20);
            answer = answer(id);
        }
        return answer;
    }
}
