/*
 * Drives SongService and Controls through the shared MediaPlayer against a stored playlist of
 * three 2 s WAV files. DecoderStandIn gives ShadowMediaPlayer each file's duration, the service is
 * started and its intents handed over through ServiceStandIn.deliver, and media buttons go
 * straight to NotificationBroadcast. Each test resets the static player state in PlayerConstants
 * and MyApplication first, because it outlives tests. The tests check the playing slot, data
 * source, current song and the notification with id 1 after start, next and previous with
 * wrap-around, pause and resume, stop and restart, and song completion.
 */
package com.cyranex.activities.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.fragments.MusicFragmentTest;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.host.DecoderStandIn;
import com.cyranex.host.ServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * SongService and Controls on the shared player, with the stored playlist One, Two, Three
 * (2 s WAV files each).
 */
@RunWith(RobolectricTestRunner.class)
public class SongServiceTest {
    /**
     * Each track is also the song's title, and "Artist " plus the track is its artist.
     */
    private static final String[] TRACKS = {"One", "Two", "Three"};

    private Application app;
    /**
     * Holds the WAV path written for each track, in the same order as TRACKS.
     */
    private final String[] paths = new String[TRACKS.length];

    @Before
    public void setUp() throws IOException {
        // Without this, ShadowMediaPlayer would know no media info for the files and could not
        // prepare them.
        DecoderStandIn.install();
        app = RuntimeEnvironment.getApplication();
        // These statics keep their values between tests, so each one starts at slot 0, paused,
        // with an empty in-memory list and no player or current song.
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_PAUSED = true;
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        MyApplication.setMediaPlayer(null);
        MyApplication.setCurrentobj(null);
        for (int i = 0; i < TRACKS.length; i++) {
            // Song i gets audio id 100 + i, playlist position i and its WAV path as data.
            paths[i] = MusicFragmentTest.writeWav(app.getFilesDir(), TRACKS[i]);
            AudioListModel song = new AudioListModel();
            song.setAudio_id(100 + i);
            song.setTrack(TRACKS[i]);
            song.setArtist("Artist " + TRACKS[i]);
            song.setData(paths[i]);
            PlaylistDAO.addOrUpdatePlaylist(100 + i, song, i);
        }
    }


    private void startService() throws Exception {
        // The service intent is handed to SongService through ServiceStandIn.deliver before any
        // state is checked.
        app.startService(new Intent(app, SongService.class));
        ServiceStandIn.deliver();
    }

    /** A media button pressed, as the system hands it to NotificationBroadcast. */
    private void press(int keyCode) throws Exception {
        // The key event is an ACTION_DOWN, wrapped in ACTION_MEDIA_BUTTON; the looper is idled and
        // the service delivered so the resulting control has run.
        new NotificationBroadcast().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        ShadowLooper.idleMainLooper();
        ServiceStandIn.deliver();
    }

    private void hook() throws Exception {
        press(KeyEvent.KEYCODE_HEADSETHOOK);
    }

    private Notification notification() {
        // The service's notification has id 1; getNotification answers null once it is cancelled.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    private void assertPlaying(int index) {
        // Checks every place the current song shows: player state, the PlayerConstants flags, the
        // data source, MyApplication's current song and the notification's title and text.
        MediaPlayer player = MyApplication.getMediaPlayer();
        assertTrue(player.isPlaying());
        assertFalse(PlayerConstants.SONG_PAUSED);
        assertEquals(index, PlayerConstants.SONG_NUMBER);
        assertEquals(DataSource.toDataSource(paths[index]), shadowOf(player).getDataSource());
        assertEquals(TRACKS[index], MyApplication.getCurrentobj().getTrack());
        Notification n = notification();
        assertEquals(TRACKS[index], n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Artist " + TRACKS[index], n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void startPlaysStoredSongAtSongNumberAndPostsNotification() throws Exception {
        // Slot 1 is "Two", so starting plays the middle song.
        PlayerConstants.SONG_NUMBER = 1;
        startService();

        assertPlaying(1);
        assertTrue(UtilFunctions.isServiceRunning(SongService.class.getName(), app));
        Notification n = notification();
        // The notification is ongoing, and MyApplication keeps the same instance.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(n, MyApplication.getNotification());
        // Tap and dismissal broadcast to the app, where NotificationBroadcast's filter takes them.
        for (Object[] pair : new Object[][]{{n.contentIntent, "com.android.music.main"},
                {n.deleteIntent, "com.android.music.delete"}}) {
            // Both intents are broadcasts whose actions resolve, through the manifest, to
            // NotificationBroadcast.
            Intent sent = shadowOf((PendingIntent) pair[0]).getSavedIntent();
            assertEquals(pair[1], sent.getAction());
            assertEquals("com.cyranex.activities.utils.NotificationBroadcast", app.getPackageManager()
                    .queryBroadcastReceivers(sent, 0).get(0).activityInfo.name);
        }
    }

    @Test
    public void playsFromTheStoredPlaylistWhenAScreenHasEditedIt() throws Exception {
        // The in-memory list still holds all three songs while the table has lost "One", so slot 0
        // of the table is "Two".
        PlayerConstants.SONGS_LIST = PlaylistDAO.getPlaylistNew();
        // The playlist screens rewrite the table without the deleted song.
        ArrayList<AudioListModel> kept = PlaylistDAO.getPlaylistNew();
        kept.remove(0);
        PlaylistDAO.emptyTablePlayList(MyApplication.getDb());
        PlaylistDAO.insertPlaylistArray(kept);
        startService();

        // The service played paths[1], "Two", which proves it read the table, not SONGS_LIST.
        assertEquals(DataSource.toDataSource(paths[1]), shadowOf(MyApplication.getMediaPlayer()).getDataSource());
        assertEquals("Two", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void nextAndPreviousStepAndWrap() throws Exception {
        PlayerConstants.SONG_NUMBER = 1;
        startService();

        // From slot 1, next gives 2, next again wraps to 0, and previous from 0 wraps back to 2.
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertPlaying(2);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertPlaying(0);
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertPlaying(2);
    }

    @Test
    public void hookPausesAndResumesWhereItWas() throws Exception {
        startService();
        // Half a second of playback lets the position move, so resuming can be told apart from
        // restarting.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        hook();
        MediaPlayer player = MyApplication.getMediaPlayer();
        assertFalse(player.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals("Paused", notification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT));

        hook();
        assertPlaying(0);
        // A position of at least 500 ms shows the hook resumed the same player where it paused.
        assertTrue(player.getCurrentPosition() >= 500);
    }

    @Test
    public void stopRemovesNotificationAndHookRestartsOnNewPlayer() throws Exception {
        PlayerConstants.SONG_NUMBER = 2;
        startService();
        MediaPlayer old = MyApplication.getMediaPlayer();

        // The dismissal action stops the service and releases the shared player.
        new NotificationBroadcast().onReceive(app, new Intent("com.android.music.delete"));
        ServiceStandIn.deliver();
        assertNull(MyApplication.getMediaPlayer());

        assertFalse(UtilFunctions.isServiceRunning(SongService.class.getName(), app));
        assertNull(notification());
        assertNull(MyApplication.getNotification());
        // The stop clears both handlers and leaves the flags as paused.
        assertNull(PlayerConstants.SONG_CHANGE_HANDLER);
        assertNull(PlayerConstants.PLAY_PAUSE_HANDLER);
        assertTrue(PlayerConstants.SONG_PAUSED);

        // The hook restarts the service with a new player, still at slot 2.
        hook();
        assertTrue(UtilFunctions.isServiceRunning(SongService.class.getName(), app));
        assertNotNull(MyApplication.getMediaPlayer());
        assertFalse(old == MyApplication.getMediaPlayer());
        assertPlaying(2);
    }

    /** The screens' onCompletion calls nextControl and then plays the next song. */
    @Test
    public void completionWithScreenPlayingNextStepsOnce() throws Exception {
        MediaPlayer player = new MediaPlayer();
        MyApplication.setMediaPlayer(player);
        // Stands in for a screen's completion listener: it calls nextControl, then prepares and
        // starts row 1 itself and sets the slot to that song's position.
        player.setOnCompletionListener(mp -> {
            Controls.nextControl(app);
            try {
                AudioListModel next = PlaylistDAO.getPlaylistNew().get(1);
                mp.reset();
                mp.setDataSource(next.getData());
                mp.prepare();
                mp.start();
                MyApplication.setCurrentobj(next);
                PlayerConstants.SONG_NUMBER = PlaylistDAO.getPosition(next.getAudio_id());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        startService();

        // 2100 ms passes the end of the 2 s first song, so completion fires once.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // Slot 1, not 2, shows the service and the listener together advanced only one song.
        assertPlaying(1);
    }
}
