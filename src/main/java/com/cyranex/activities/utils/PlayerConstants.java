package com.cyranex.activities.utils;

import android.os.Handler;

import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.models.VideoListModel;

import java.util.ArrayList;

/**
 * Player state shared by the screens, SongService, Controls and NotificationBroadcast.
 */
public class PlayerConstants {
    // index of the current song in the stored playlist
    public static int SONG_NUMBER = 0;
    // true while the song is paused
    public static boolean SONG_PAUSED = true;
    // the playlist the service plays
    public static ArrayList<AudioListModel> SONGS_LIST = new ArrayList<>();
    // the videos the video player steps through
    public static ArrayList<VideoListModel> VIDEOSONGS_LIST = new ArrayList<>();
    // set by SongService while it runs: plays the song at SONG_NUMBER
    public static Handler SONG_CHANGE_HANDLER;
    // set by SongService while it runs: toggles play and pause
    public static Handler PLAY_PAUSE_HANDLER;
}
