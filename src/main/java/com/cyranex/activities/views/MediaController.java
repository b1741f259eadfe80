/*
 * Keeps a play/pause button and a seek bar in step with a MediaPlayerControl, which setMediaPlayer
 * must supply before show or any click. show restarts two runnables: one refreshes the seek bar
 * every second and one hides the bar after SHOW_MS. hide and a drag on the thumb cancel both, and
 * lifting the thumb calls show again.
 */
package com.cyranex.activities.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cyranex.activities.R;

/**
 * A bar over the bottom of a video with play/pause and a seek bar that drive its
 * MediaPlayerControl. A toggle shows it for a few seconds, following the playback while shown.
 */
public class MediaController extends FrameLayout {

    private static final int SHOW_MS = 3000;
    /**
     * The seek bar counts per mille of the duration, so progress 250 of a 60000 ms video is 15000
     * ms.
     */
    private static final int SEEK_MAX = 1000;

    private MediaPlayerControl player;
    private final ImageButton pauseButton;
    private final SeekBar seekBar;
    private final Runnable hide = this::hide;
    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            int duration = player.getDuration();
            if (duration > 0) {
                // The product is taken in long because a position over 2147483 ms times 1000
                // overflows int; a duration of 0 or less, as VideoView reports before preparation,
                // leaves the bar as it is.
                seekBar.setProgress((int) ((long) SEEK_MAX * player.getCurrentPosition() / duration));
            }
            postDelayed(this, 1000);
        }
    };

    public MediaController(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        pauseButton = new ImageButton(context);
        pauseButton.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            // show also redraws the icon for the new state and restarts the hide timer.
            show();
        });
        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    player.seekTo((int) ((long) player.getDuration() * progress / SEEK_MAX));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is dragged, the bar neither hides nor gets moved by the follow
                // runnable.
                removeCallbacks(hide);
                removeCallbacks(follow);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });
        bar.addView(pauseButton);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
        setVisibility(GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /** Places the controller over the bottom of the anchor, in the anchor's parent. */
    public void setAnchorView(View anchor) {
        ((ViewGroup) anchor.getParent()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        setVisibility(VISIBLE);
        pauseButton.setImageResource(player.isPlaying()
                ? R.drawable.btn_playback_ic_pause_small : R.drawable.btn_playback_ic_play_small);
        // Removing before posting keeps a single follow chain, since each run reposts itself and
        // repeated show calls would otherwise stack them.
        removeCallbacks(follow);
        post(follow);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(follow);
        removeCallbacks(hide);
    }

    public void toggle() {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }
}
