package com.cyranex.activities.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.models.AudioListModel;

import java.util.ArrayList;

/**
 * Play, pause, next and previous for the media buttons and the screens, carried out by
 * SongService's handlers; when the service is not running it is started and plays SONG_NUMBER.
 */
public class Controls {

    public static void playControl(Context context) {
        if (!isPlaying()) {
            send(context, PlayerConstants.PLAY_PAUSE_HANDLER);
        }
        PlayerConstants.SONG_PAUSED = false;
    }

    public static void pauseControl(Context context) {
        if (isPlaying()) {
            send(context, PlayerConstants.PLAY_PAUSE_HANDLER);
        }
        PlayerConstants.SONG_PAUSED = true;
    }

    /**
     * Steps to the next song, wrapping to the first. The screens' onCompletion calls this and then
     * plays the next song itself; the service handles the message after that and keeps the song
     * the screen loaded (and the SONG_NUMBER it set), so the pair steps once.
     */
    public static void nextControl(Context context) {
        ArrayList<AudioListModel> list = SongService.songs();
        if (list.isEmpty()) {
            return;
        }
        PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + 1) % list.size();
        PlayerConstants.SONG_PAUSED = false;
        send(context, PlayerConstants.SONG_CHANGE_HANDLER);
    }

    /** Steps to the previous song, wrapping to the last. */
    public static void previousControl(Context context) {
        ArrayList<AudioListModel> list = SongService.songs();
        if (list.isEmpty()) {
            return;
        }
        PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER > 0
                ? PlayerConstants.SONG_NUMBER : list.size()) - 1;
        PlayerConstants.SONG_PAUSED = false;
        send(context, PlayerConstants.SONG_CHANGE_HANDLER);
    }

    private static boolean isPlaying() {
        MediaPlayer player = MyApplication.getMediaPlayer();
        return player != null && player.isPlaying();
    }

    private static void send(Context context, Handler handler) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage());
        } else {
            context.startService(new Intent(context, SongService.class));
        }
    }
}
