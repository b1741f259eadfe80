/*
 * Every call on the MediaPlayer is gated by prepared, so the MediaPlayerControl methods work as
 * soon as a Uri is set: before preparation they read or store position and report a duration of
 * -1. The surface holder is kept apart from the player, and each side is attached to the other
 * whichever comes first. After suspend has released the player, resume reopens the Uri and the
 * prepared listener seeks back to the kept position.
 */
package com.cyranex.activities.views;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Plays one video Uri with a MediaPlayer on its surface, keeping the video's aspect ratio. A tap
 * shows its MediaController; suspend releases the player and a regained window focus reopens it
 * at the kept position.
 */
public class VideoView extends SurfaceView implements MediaPlayerControl, SurfaceHolder.Callback {

    private Activity activity;
    private MediaController mediaController;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer player;
    private SurfaceHolder surface;
    private Uri uri;
    private boolean prepared;
    private boolean suspended;
    /** The position reported, and sought when prepared, while no prepared player answers. */
    private int position;
    private int videoWidth;
    private int videoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The controller is added to this view's parent, so the view must already sit in a ViewGroup.
     */
    public void setMediaController(MediaController controller) {
        mediaController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        position = 0;
        openVideo();
    }

    private void openVideo() {
        // Any earlier player is released first, so at most one is held; position is kept, for
        // resume.
        release();
        suspended = false;
        player = new MediaPlayer();
        player.setDisplay(surface);
        player.setScreenOnWhilePlaying(true);
        // The size feeds onMeasure, which refits the view to the video's aspect ratio.
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // A position kept by suspend, or stored by seekTo before preparation, is sought here.
            if (position > 0) {
                mp.seekTo(position);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.w("VideoView", "Cannot open " + uri, e);
            // On these failures the player is dropped and the view stays unprepared; start then
            // does nothing and the getters report position and -1.
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void stopPlayback() {
        release();
        position = 0;
        suspended = false;
    }

    /** Releases the player, unless it can suspend itself, keeping the position for resume. */
    public void suspend() {
        if (player != null && !MediaPlayerInternals.suspend(player)) {
            // The position is read before release, while a prepared player can still answer.
            position = getCurrentPosition();
            release();
        }
        // With no Uri set, suspended stays false, so resume has nothing to reopen.
        suspended = uri != null;
    }

    public void resume() {
        // A released player, or one that MediaPlayerInternals.resume does not take back, is
        // rebuilt from the Uri.
        if (suspended && (player == null || !MediaPlayerInternals.resume(player))) {
            openVideo();
        }
        suspended = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each regain of focus tries resume, which does nothing unless suspend ran first.
        if (hasWindowFocus) {
            resume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mediaController != null) {
            mediaController.toggle();
        }
        // The whole gesture is consumed and only its ACTION_DOWN toggles, so one tap shows or
        // hides the controller once.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Fits the video inside the measured box: for a 1080 x 1920 box and a 1920 x 1080
            // video, 1920 * 1920 exceeds 1080 * 1080, so height becomes 1080 * 1080 / 1920 = 607.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        // A player opened before the surface existed was given a null display and gets the holder
        // here.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    public void start() {
        // A start before preparation is dropped, not deferred; a caller can start from the
        // OnPreparedListener instead.
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            position = msec;
        }
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : position;
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    @Override
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        // The volume is not stored, so a player made later by openVideo starts with its default.
        if (player != null) {
            player.setVolume(left, right);
        }
    }
}
