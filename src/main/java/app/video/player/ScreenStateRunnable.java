/*
 * Applies a playback state to the top activity's window and to the player view's overlay. State 1
 * keeps the screen on, while 0, 2 and 3 clear that flag. Unless controls are suppressed, each
 * state also sets the play button's icon and visibility and shows or hides the controls. When they
 * are suppressed, the button and controls end up hidden whatever the state.
 */
package app.video.player;

import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.bradebex.loganem.R;

import app.route.ActivityStack;

public final class ScreenStateRunnable implements Runnable {
    public final Integer state;
    public final VideoPlayerView controller;

    @Override
    public final void run() {
        VideoPlayerView controller = this.controller;
        Integer flag = this.state;
        Window wnd = ActivityStack.getTopActivity().getWindow();
        Boolean sc = false;
        // A null state throws on unboxing. Any value other than 0 to 3 matches no case, so only
        // the suppression check below runs.
        switch (flag) {
            case 1: {
                // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.
                wnd.addFlags(128);
                sc = controller.controller.suppressControls;
                if (!sc) {
                    // If the play button is still showing, it switches to the pause icon and
                    // HideImageRunnable removes it 500 ms later. Otherwise the controls are shown.
                    if (controller.playButton.getVisibility() == View.VISIBLE) {
                        controller.playButton.setImageResource(R.drawable.video_pause);
                        controller.controller.hideController();
                        new Handler().postDelayed(new HideImageRunnable(controller), 500);
                    } else {
                        controller.controller.showController();
                    }
                }
            }
            break;
            case 0:
            // States 0 and 3 are handled the same way: the play icon sits over the video and the
            // controls are hidden.
            case 3: {
                wnd.clearFlags(128);
                sc = controller.controller.suppressControls;
                if (!sc) {
                    controller.playButton.setImageResource(R.drawable.video_play);
                    controller.playButton.setVisibility(View.VISIBLE);
                    controller.controller.hideController();
                }
            }
            break;
            case 2: {
                wnd.clearFlags(128);
                sc = controller.controller.suppressControls;
                if (!sc) {
                    controller.playButton.setVisibility(View.GONE);
                    controller.controller.showController();
                }
            }
            break;
        }

        // The flag is read again after the switch, so suppression overrides whatever the case did.
        sc = controller.controller.suppressControls;
        if (sc) {
            controller.playButton.setVisibility(View.GONE);
            controller.controller.hideController();
        }
    }

    public ScreenStateRunnable(VideoPlayerView controller, Integer state) {
        this.controller = controller;
        this.state = state;
    }
}
