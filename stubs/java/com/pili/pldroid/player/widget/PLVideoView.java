// Stand-in for the player SDK's PLVideoView (PLDroidPlayer is not served): only the members the app calls, written from
// its callers. A FrameLayout holding a SurfaceView that plays through android.media.MediaPlayer, keeps its state, reports
// position, duration and buffering, drives the media controller it is given and fires the listeners set.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl, SurfaceHolder.Callback {
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;
    /** Sent to the info listener once the player is prepared (the MediaPlayer code for the first frame). */
    public static final int MEDIA_INFO_PREPARED = MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;

    private final SurfaceView surfaceView;
    private MediaPlayer player;
    private String path;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private long seekWhenPrepared = -1;
    private int bufferPercentage;
    private int displayAspectRatio;
    private int playSpeed = 0x00010001;
    private AVOptions options;
    private IMediaController mediaController;
    private View bufferingIndicator, coverView;
    private PLOnCompletionListener onCompletionListener;
    private PLOnInfoListener onInfoListener;
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener;
    private PLOnBufferingUpdateListener onBufferingUpdateListener;
    private PLOnErrorListener onErrorListener;
    private PLOnImageCapturedListener onImageCapturedListener;

    public PLVideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnImageCapturedListener(PLOnImageCapturedListener listener) {
        onImageCapturedListener = listener;
    }

    /**
     * The ratio is only stored and never applied to the surface's layout, whereas the player SDK
     * scales the video by it.
     */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    /**
     * The options are kept but never read, so settings such as timeouts or decoding mode have no
     * effect in this stub, unlike the player SDK, which applies them when it opens the video.
     */
    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /** Shown while the video opens or buffers. */
    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
        showBuffering(state == STATE_PREPARING);
    }

    /** Shown until playback starts. */
    public void setCoverView(View view) {
        coverView = view;
        coverView.setVisibility(state == STATE_PLAYING ? GONE : VISIBLE);
    }

    public void setVideoPath(String path) {
        this.path = path;
        seekWhenPrepared = -1;
        openVideo();
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(isInPlaybackState());
        }
    }

    /** Numerator in the high 16 bits, denominator in the low 16 bits: 0x00010001 is normal speed. */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
        applyPlaySpeed();
    }

    /** Grabs the frame at the current position after the given delay and hands it on as JPEG bytes. */
    public void captureImage(long delayMs) {
        // This stub reopens the source with MediaMetadataRetriever and takes a frame near the
        // current position, so a source the retriever cannot open gives no callback at all; the
        // player SDK grabs the frame from its own decoder instead.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (path.startsWith("http://") || path.startsWith("https://")) {
                        retriever.setDataSource(path, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(path);
                    }
                    frame = retriever.getFrameAtTime(getCurrentPosition() * 1000L);
                    retriever.release();
                } catch (Exception e) {
                    frame = null;
                }
                if (frame != null && onImageCapturedListener != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    onImageCapturedListener.onImageCaptured(out.toByteArray());
                }
            }
        }, delayMs);
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            player.start();
            state = STATE_PLAYING;
            applyPlaySpeed();
            if (coverView != null) {
                coverView.setVisibility(GONE);
            }
        } else {
            // Opening (or reopening after stopPlayback): play as soon as the video is prepared.
            startWhenPrepared = true;
            if (player == null && path != null) {
                openVideo();
            }
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        state = STATE_IDLE;
        startWhenPrepared = false;
        showBuffering(false);
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long position) {
        if (isInPlaybackState()) {
            player.seekTo((int) position);
            seekWhenPrepared = -1;
        } else {
            seekWhenPrepared = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    /** A tap shows the controller, or hides it when it shows. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }

    private boolean isInPlaybackState() {
        return player != null && state >= STATE_PREPARED;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Only while playing: a speed set on a paused MediaPlayer would start it. */
    private void applyPlaySpeed() {
        if (state == STATE_PLAYING) {
            float speed = (float) (playSpeed >> 16) / (playSpeed & 0xFFFF);
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    private void openVideo() {
        if (player != null) {
            player.release();
            player = null;
        }
        bufferPercentage = 0;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                showBuffering(false);
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(MEDIA_INFO_PREPARED, 0);
                }
                if (seekWhenPrepared >= 0) {
                    seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Every MediaPlayer error is mapped to ERROR_CODE_IO_ERROR or
                // ERROR_CODE_OPEN_FAILED, so this stub never reports ERROR_CODE_SEEK_FAILED or
                // ERROR_CODE_CACHE_FAILED, which the player SDK raises for those failures.
                state = STATE_ERROR;
                showBuffering(false);
                reportError(extra == MediaPlayer.MEDIA_ERROR_IO ? PLOnErrorListener.ERROR_CODE_IO_ERROR
                        : PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showBuffering(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(what, extra);
                }
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(percent);
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            mediaPlayer.prepareAsync();
            state = STATE_PREPARING;
            showBuffering(true);
        } catch (Exception e) {
            // A path the player cannot open (or none at all).
            mediaPlayer.release();
            player = null;
            state = STATE_ERROR;
            startWhenPrepared = false;
            showBuffering(false);
            reportError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
        }
    }

    private void reportError(int code) {
        if (onErrorListener != null) {
            onErrorListener.onError(code);
        }
    }
}
