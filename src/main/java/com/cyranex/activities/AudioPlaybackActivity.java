/*
 * Plays one audio file. onCreate prepares a MediaPlayer from the path extra and starts it. play
 * and pause toggle both the player and a repeating Handler task that moves the seek bar. The seek
 * bar's maximum is the duration in milliseconds, so its progress is the player position with no
 * conversion. Back stops playback, and onDestroy releases the player.
 */
package com.cyranex.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Plays the recording whose path is the FileNameArg extra on its own MediaPlayer, with its name,
 * play/pause and a seek bar; back stops it.
 */
public class AudioPlaybackActivity extends Activity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    public static final String FileNameArg = "FileNameArg";
    private static final int PROGRESS_INTERVAL_MS = 500;

    private final Handler handler = new Handler();
    private MediaPlayer player;
    private ImageButton playPause;
    private SeekBar seekBar;

    /**
     * Reposts itself every 500 ms on the main thread until pause, completion, back or destroy
     * removes it.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(player.getCurrentPosition());
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_playback);
        String path = getIntent().getStringExtra(FileNameArg);
        ((TextView) findViewById(R.id.playback_name)).setText(new File(path).getName());
        playPause = (ImageButton) findViewById(R.id.playback_play_pause);
        seekBar = (SeekBar) findViewById(R.id.playback_seek);
        playPause.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        // If the file can't be opened or prepared, the screen shows an error and closes, and
        // onDestroy still releases the player created above.
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            Toast.makeText(this, R.string.recorder_playback_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // This is set after prepare, once the duration is known; a 3-minute file, for example,
        // gives a maximum of 180000.
        seekBar.setMax(player.getDuration());
        play();
    }

    private void play() {
        player.start();
        playPause.setImageResource(R.drawable.btn_playback_ic_pause_small);
        handler.post(progress);
    }

    private void pause() {
        player.pause();
        playPause.setImageResource(R.drawable.btn_playback_ic_play_small);
        handler.removeCallbacks(progress);
    }

    @Override
    public void onClick(View v) {
        // The button follows the player's own state, so after completion a tap calls play.
        if (player.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the progress task and fills the bar, so it ends exactly at the maximum rather than
        // at the last sampled position.
        handler.removeCallbacks(progress);
        seekBar.setProgress(seekBar.getMax());
        playPause.setImageResource(R.drawable.btn_playback_ic_play_small);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. The progress task's own setProgress calls also arrive here and
        // must not seek.
        if (fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onBackPressed() {
        // Removing the task first keeps it from reading the player after stop.
        handler.removeCallbacks(progress);
        player.stop();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progress);
        player.release();
        super.onDestroy();
    }
}
