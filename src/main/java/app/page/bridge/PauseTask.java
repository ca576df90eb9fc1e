/*
 * Runs on the main thread, scheduled by MediaPauseCallback, and asks the player web view to
 * evaluate a PauseCommand built for that view, passing along the success and fail arguments.
 */
package app.page.bridge;

public final class PauseTask implements Runnable {
    public final NativeWebView playerView;
    public final String target;
    public final String success;
    public final String fail;

    public PauseTask(NativeWebView videoPlayerView, String str, String str2, String str3) {
        this.playerView = videoPlayerView;
        this.target = str;
        this.success = str2;
        this.fail = str3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NativeWebView videoPlayerView = this.playerView;
        String success = this.success;
        String fail = this.fail;
        videoPlayerView.postEvaluation(new PauseCommand(videoPlayerView), success, fail);
    }
}
