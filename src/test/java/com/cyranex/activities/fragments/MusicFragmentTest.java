/*
 * Drives the music screen end to end under Robolectric: threeSongs writes silent WAV files and
 * installs MediaStoreStandIn over them, open attaches MusicFragment to a bare Host and drains the
 * main looper, and each test then clicks list, grid and player views. Playback requests are passed
 * on by ServiceStandIn.deliver and settled by idle before assertPlaying checks the shared
 * MediaPlayer and both title views. setUp resets the static preferences, player, current song and
 * playlist that MyApplication and PlayerConstants carry between tests, runs AsyncTasks inline and
 * stops animators from running on.
 */
package com.cyranex.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyranex.activities.BrowserSubListActivity;
import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.models.Common;
import com.cyranex.activities.utils.Controls;
import com.cyranex.activities.utils.PlayerConstants;
import com.cyranex.host.DecoderStandIn;
import com.cyranex.host.MediaStoreStandIn;
import com.cyranex.host.ServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The music screen in a plain host activity over a media store of three songs in two albums:
 * ArtistA/Album1/One, ArtistA/Album1/Two and ArtistB/Album2/Three.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    /** Hosts the fragment. */
    public static class Host extends FragmentActivity {
    }

    /**
     * Root folder for the generated songs under the app's files directory; writeWav creates the
     * artist and album subfolders inside it.
     */
    private File music;

    @Before
    public void setUp() {
        DecoderStandIn.install();
        // The app keeps its preferences and player in static fields, so they outlive each test.
        MyApplication.getSharedPreferences().edit().clear().commit();
        MyApplication.setMediaPlayer(null);
        MyApplication.setCurrentobj(null);
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        // AsyncTasks run on the calling thread, so loads finish within the click or looper idle
        // that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // While a song plays the seek bar starts a 200 ms animation every 100 ms, whose frames
        // would move the clock on for ever; at scale 0 each one ends at its first frame.
        ValueAnimator.setDurationScale(0);
        music = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music");
    }

    /** 1 s of 8 kHz 8-bit mono silence at folder/path.wav. */
    public static String writeWav(File folder, String path) throws IOException {
        File file = new File(folder, path + ".wav");
        file.getParentFile().mkdirs();
        // One second at 8000 samples per second and one byte per sample gives 8000 data bytes.
        int size = 8000;
        // A 44-byte WAV header followed by the data, which ByteBuffer.allocate leaves zero-filled;
        // RIFF fields are little-endian.
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // Fields in order: RIFF size 36 + 8000, fmt chunk of 16 bytes, PCM format 1, one channel,
        // 8000 Hz, byte rate 8000 (8000 × 1 channel × 8/8), block align 1, 8 bits per sample, then
        // the data chunk size.
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file.getPath();
    }

    private String[] threeSongs() throws IOException {
        // Two songs share ArtistA/Album1 and one sits in ArtistB/Album2, so the screen should show
        // three songs and two albums; paths[i] is the song the tests expect in playlist slot i.
        String[] paths = {writeWav(music, "ArtistA/Album1/One"), writeWav(music, "ArtistA/Album1/Two"),
                writeWav(music, "ArtistB/Album2/Three")};
        MediaStoreStandIn.install(music);
        return paths;
    }

    private static void idle() {
        // Advances the main looper 300 ms of simulated time, running every task posted within it,
        // such as several of the 100 ms seek-bar ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Host open() {
        // setup takes the Host through create, start and resume before the fragment is added.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist when idle then runs the
        // work it posted.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MusicFragment()).commitNow();
        idle();
        return host;
    }

    private static void assertPlaying(Host host, String path, String title) {
        MediaPlayer player = MyApplication.getMediaPlayer();
        assertTrue(player.isPlaying());
        // Compared through DataSource so the path matches the form the shadow player records.
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertEquals(title, ((TextView) host.findViewById(R.id.songName)).getText().toString());
        assertEquals(title, ((TextView) host.findViewById(R.id.desctitle)).getText().toString());
    }

    @Test
    public void pagesListSongsAndAlbumsAndASongTappedOnAnAlbumPlaysHere() throws Exception {
        String[] paths = threeSongs();
        Host host = open();

        ListView songs = host.findViewById(R.id.listView);
        // The two flippers number their states differently: the song flipper shows child 2 with
        // songs and child 0 without, the album flipper child 0 with albums and child 1 without.
        assertEquals(2, ((ViewFlipper) host.findViewById(R.id.searchWine_flipper)).getDisplayedChild());
        assertEquals(3, songs.getAdapter().getCount());
        GridView albums = host.findViewById(R.id.generalGridView);
        assertEquals(0, ((ViewFlipper) host.findViewById(R.id.rl_top)).getDisplayedChild());
        assertEquals(2, albums.getAdapter().getCount());
        // The first load seeds the playlist with the songs and shows the first one.
        assertEquals(3, PlaylistDAO.getCount());
        assertEquals("One", ((TextView) host.findViewById(R.id.songName)).getText().toString());

        // Grid position 1 is Album2, as the extras below confirm: album id 2, its name and
        // ArtistB.
        albums.performItemClick(null, 1, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserSubListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("album_id", 0));
        assertEquals("Album2", intent.getStringExtra("headerText"));
        assertEquals("ArtistB", intent.getStringExtra("subText"));

        // The sub-list activity is built from the captured intent; its row 0 is Three.
        BrowserSubListActivity album = Robolectric.buildActivity(BrowserSubListActivity.class, intent).setup().get();
        ((ListView) album.findViewById(R.id.sub_list)).performItemClick(null, 0, 0);
        // ServiceStandIn.deliver passes the playback request to the service, and idle then lets
        // the player and the fragment's views update.
        ServiceStandIn.deliver();
        idle();
        assertPlaying(host, paths[2], "Three");
        // Three plays from slot 2 of the whole library playlist rather than slot 0 of the album,
        // so Next wraps to slot 0, One.
        assertEquals(2, PlayerConstants.SONG_NUMBER);
        host.findViewById(R.id.btnNext).performClick();
        // No deliver or idle here: the assertion expects the Next button to switch song directly
        // on click.
        assertPlaying(host, paths[0], "One");
    }

    @Test
    public void tappedSongPlaysAndNextPreviousWrapThroughThePlaylist() throws Exception {
        String[] paths = threeSongs();
        Host host = open();

        ((ListView) host.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        ServiceStandIn.deliver();
        idle();
        assertPlaying(host, paths[1], "Two");
        assertEquals(3, PlaylistDAO.getCount());
        // Two has audio id 2 and sits in slot 1 of the three-row playlist.
        assertEquals(1, PlaylistDAO.getPosition(2));
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        assertEquals(2, MyApplication.getCurrentobj().getAudio_id());

        // Starting from slot 1: Next, Next reach 2 then wrap to 0; Previous, Previous wrap back to
        // 2 then reach 1.
        int[] buttons = {R.id.btnNext, R.id.btnNext, R.id.btnPrevious, R.id.btnPrevious};
        int[] expected = {2, 0, 2, 1};
        String[] titles = {"One", "Two", "Three"};
        for (int i = 0; i < buttons.length; i++) {
            host.findViewById(buttons[i]).performClick();
            idle();
            assertPlaying(host, paths[expected[i]], titles[expected[i]]);
            assertEquals(expected[i], PlayerConstants.SONG_NUMBER);
            // The running SongService names the new song in its notification.
            assertEquals(titles[expected[i]], MyApplication.getNotification().extras.getString(Notification.EXTRA_TITLE));
        }

        // A finished song hands on to the next one, and the last to the first.
        for (int slot : new int[]{2, 0}) {
            // Fires the player's completion listener as if the song ended; from slot 1 this
            // reaches 2, then wraps to 0.
            shadowOf(MyApplication.getMediaPlayer()).invokeCompletionListener();
            ServiceStandIn.deliver();
            idle();
            assertPlaying(host, paths[slot], titles[slot]);
            assertEquals(slot, PlayerConstants.SONG_NUMBER);
        }
        // After the media button's Next moved the service on to Two, Two's end hands on to Three.
        Controls.nextControl(host);
        ServiceStandIn.deliver();
        idle();
        // Only the data source is checked here, confirming the service moved from One to Two.
        assertEquals(DataSource.toDataSource(paths[1]), shadowOf(MyApplication.getMediaPlayer()).getDataSource());
        shadowOf(MyApplication.getMediaPlayer()).invokeCompletionListener();
        ServiceStandIn.deliver();
        idle();
        assertPlaying(host, paths[2], "Three");
    }

    @Test
    public void noAudioShowsTheEmptyChildren() {
        // An existing but empty music folder gives the media store no audio at all.
        music.mkdirs();
        MediaStoreStandIn.install(music);
        Host host = open();

        assertEquals(0, ((ViewFlipper) host.findViewById(R.id.searchWine_flipper)).getDisplayedChild());
        assertEquals(1, ((ViewFlipper) host.findViewById(R.id.rl_top)).getDisplayedChild());
        assertEquals(0, PlaylistDAO.getCount());
    }

    @Test
    public void refreshBroadcastPlaysTheChosenPlaylistPosition() throws Exception {
        String[] paths = threeSongs();
        Host host = open();

        // ACTION_REFRESH with update_song 2 asks the screen to play playlist slot 2 without any
        // click.
        LocalBroadcastManager.getInstance(host).sendBroadcast(
                new Intent(Common.ACTION_REFRESH).putExtra("update_song", 2));
        ServiceStandIn.deliver();
        idle();
        assertPlaying(host, paths[2], "Three");
        assertEquals(2, PlayerConstants.SONG_NUMBER);
    }
}
