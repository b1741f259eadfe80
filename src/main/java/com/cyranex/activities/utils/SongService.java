package com.cyranex.activities.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.models.AudioListModel;

import java.util.ArrayList;

/**
 * Background playback: while it runs, keeps the shared MediaPlayer playing the song at
 * PlayerConstants.SONG_NUMBER, answers SONG_CHANGE_HANDLER and PLAY_PAUSE_HANDLER, and shows the
 * song in an ongoing notification.
 */
public class SongService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = SongService.class.getSimpleName();
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    /** The playlist being played: the stored one, which every screen edits, kept in SONGS_LIST. */
    static ArrayList<AudioListModel> songs() {
        PlayerConstants.SONGS_LIST = PlaylistDAO.getPlaylistNew();
        return PlayerConstants.SONGS_LIST;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.playback_channel),
                            NotificationManager.IMPORTANCE_LOW));
        }
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            playSong();
            return true;
        });
        PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            MediaPlayer player = MyApplication.getMediaPlayer();
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            PlayerConstants.SONG_PAUSED = !player.isPlaying();
            showNotification(MyApplication.getCurrentobj());
            return true;
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playSong();
        return START_NOT_STICKY;
    }

    /** Only on a player the service made itself; the screens listen on theirs. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + 1) % songs().size();
        playSong();
    }

    /**
     * Plays the song at SONG_NUMBER. The screens start a song before telling the service, so a
     * song already loaded in the shared player is resumed, not loaded again.
     */
    private void playSong() {
        ArrayList<AudioListModel> list = songs();
        if (list.isEmpty()) {
            stopSelf();
            return;
        }
        AudioListModel song = list.get(PlayerConstants.SONG_NUMBER);
        AudioListModel current = MyApplication.getCurrentobj();
        MediaPlayer player = MyApplication.getMediaPlayer();
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            MyApplication.setMediaPlayer(player);
            current = null;
        }
        try {
            if (current == null || current.getAudio_id() != song.getAudio_id()) {
                player.reset();
                player.setDataSource(song.getData());
                player.prepare();
                MyApplication.setCurrentobj(song);
            }
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "Cannot play " + song.getData(), e);
        }
        PlayerConstants.SONG_PAUSED = !player.isPlaying();
        showNotification(song);
    }

    private void showNotification(AudioListModel song) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        Notification notification = builder.setSmallIcon(R.drawable.new_defaulticon)
                .setContentTitle(song.getTrack())
                .setContentText(song.getArtist())
                .setSubText(PlayerConstants.SONG_PAUSED ? getString(R.string.playback_paused) : null)
                .setOngoing(true)
                .setContentIntent(broadcast("com.android.music.main"))
                .setDeleteIntent(broadcast("com.android.music.delete"))
                .build();
        MyApplication.setNotification(notification);
        startForeground(NOTIFICATION_ID, notification);
    }

    /** A broadcast to this app, where only NotificationBroadcast takes these actions. */
    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        PlayerConstants.SONG_CHANGE_HANDLER.removeCallbacksAndMessages(null);
        PlayerConstants.PLAY_PAUSE_HANDLER.removeCallbacksAndMessages(null);
        PlayerConstants.SONG_CHANGE_HANDLER = null;
        PlayerConstants.PLAY_PAUSE_HANDLER = null;
        // The screens stop the service only after pausing, and the notification's delete stops
        // the player, so nothing plays on.
        PlayerConstants.SONG_PAUSED = true;
        MyApplication.setNotification(null);
        stopForeground(true);
        super.onDestroy();
    }
}
