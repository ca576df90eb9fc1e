/*
 * Maps player error codes to a log line, a user message or a playback state change. The boolean it
 * returns goes back to the player as the handled flag.
 */
package app.video.player;

import com.pili.pldroid.player.PLOnErrorListener;

import app.hybrid.Logger;
import app.util.UrlUtils;

public final class ErrorListener implements PLOnErrorListener {
    public final VideoController controller;

    @Override
    public final boolean onError(int sentence) {
        VideoController controller = this.controller;
        String sb = VideoController.logTag;
        Logger.error(sb, "Error happened, errorCode = " + sentence);

        // Every code returns true except -3, the IO error, which returns false.
        Boolean errorState = true;
        String addr = "";
        switch (sentence) {
            case -4: {
                addr = "failed to seek !";
                UrlUtils.showMessage(3, addr);
            }
            break;
            case -5: {
                addr = "failed to cache url !";
                UrlUtils.showMessage(3, addr);
            }
            break;
            // IO errors are only logged; the user sees no message.
            case -3: {
                String msg = "IO Error!";
                Logger.error(sb, msg);
                errorState = false;
            }
            break;
            // Open failures always set playState to 3. The message is shown only when
            // showOpenError is set.
            case -2: {
                String msg = "failed to open player !";
                if (controller.showOpenError) {
                    UrlUtils.showMessage(3, msg);
                }
                controller.playState.setValue(3);
            }
            break;
            // Any code not listed, including -1 and positive values, shows the generic
            // unknown-error message.
            default: {
                addr = "unknown error !";
                UrlUtils.showMessage(3, addr);
            }
        }

        return errorState;
    }

    public ErrorListener(VideoController controller) {
        this.controller = controller;
    }
}
