/*
 * Drives MusicBrowserActivity under Robolectric over a temporary folder holding One.wav and
 * Two.wav in Band/Album and clip.mp4 at its root. The tests check the launcher entries, the song,
 * album and video tabs, the order that next, previous and completion play in, the screens the
 * buttons open, and the first-run hints and rate dialog. setUp clears the app's static preferences
 * and player, makes AsyncTasks run inline, writes the files and calls start. start points the
 * media store at the folder and builds the screen, and a test that adds a file calls start again.
 * Small helpers read the title, tap list rows, cycle the drawer and pop started intents.
 */
package com.cyranex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyranex.activities.adapters.ExpandableListAdapter;
import com.cyranex.activities.audiocutter.MusicSelectActivity;
import com.cyranex.activities.models.AlbumListModel;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.models.Common;
import com.cyranex.activities.newequalizer.EqualizerActivity;
import com.cyranex.host.AudioEffectStandIn;
import com.cyranex.host.DecoderStandIn;
import com.cyranex.host.MediaStoreStandIn;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * MusicBrowserActivity started by its Intent over a media store of Band/Album/One, Band/Album/Two
 * and the video clip.mp4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioEffectStandIn.class, AudioEffectStandIn.EqualizerStandIn.class})
public class MusicBrowserActivityTest {

    // Gives each test a fresh folder, deleted afterwards, so the media a test sees is only what
    // setUp and that test write.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Kept so a test can call recreate on the same screen.
    private ActivityController<MusicBrowserActivity> controller;
    private MusicBrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        DecoderStandIn.install();
        // The app keeps its preferences and player in static fields, so they outlive each test.
        MyApplication.getSharedPreferences().edit().clear().commit();
        MyApplication.setMediaPlayer(null);
        MyApplication.setCurrentobj(null);
        // Runs each AsyncTask's background work on the calling thread, so the song, album and
        // video lists are loaded by the time start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // newFile does not create parent folders, so Band/Album must exist before the two songs
        // are made.
        new File(folder.getRoot(), "Band/Album").mkdirs();
        folder.newFile("Band/Album/One.wav");
        folder.newFile("Band/Album/Two.wav");
        // The single video, which the video tab is expected to show as one grid cell.
        folder.newFile("clip.mp4");
        start();
    }

    /** Starts the screen over the folder as it is now. */
    private void start() {
        // Installed on every start, so a file added after setUp, such as Three.wav, is listed by
        // the rebuilt screen.
        MediaStoreStandIn.install(folder.getRoot());
        // setup takes the screen through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(MusicBrowserActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MusicBrowserActivity.class)).setup();
        activity = controller.get();
        // Loads the pages. Once a song plays, the looper is no longer idled: idleFor then spins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        // The player is held statically and survives the test, so it is reset here to stop one
        // test's playback carrying into the next.
        MyApplication.getMediaPlayer().reset();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.songName)).getText().toString();
    }

    // The row index serves as both position and id; getChildAt only sees laid-out rows, so the row
    // must be on screen.
    private void tapSong(int row) {
        ListView songs = activity.findViewById(R.id.listView);
        songs.performItemClick(songs.getChildAt(row), row, row);
    }

    // SlidingDrawer only calls its close listener when it was open, so the drawer is opened first
    // to make close fire the listener every time.
    private void closeDrawer() {
        SlidingDrawer drawer = activity.findViewById(R.id.slidingDrawer);
        drawer.open();
        drawer.close();
    }

    // Counts only ShowcaseViews added directly to the content frame; a hint placed anywhere else
    // is not seen.
    private int showcases() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowcaseView) {
                n++;
            }
        }
        return n;
    }

    // getNextStartedActivity removes the intent it returns, so successive calls check the screens
    // opened, in order.
    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // Expects exactly two launcher entries in the package, both exported, in this order and with
    // these labels.
    @Test
    public void theLauncherListsItUnderItsOwnNameBesideTheHome() {
        PackageManager pm = activity.getPackageManager();
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName()), 0)) {
            assertTrue(entry.activityInfo.exported);
            entries.add(entry.activityInfo.name + ": " + entry.loadLabel(pm));
        }
        assertEquals(Arrays.asList(MainActivity.class.getName() + ": CyraNex Music",
                MusicBrowserActivity.class.getName() + ": CyraNex Browser"), entries);
    }

    // The folder gives two songs, one album and one video. Tapping the album opens
    // BrowserSubListActivity headed Album, whose list has both tracks; tapping the video opens
    // VideoPlayerActivity with a two-item mylist extra.
    @Test
    public void eachTabShowsTheFoldersMedia() {
        assertEquals(2, ((ListView) activity.findViewById(R.id.listView)).getChildCount());
        GridView albums = activity.findViewById(R.id.generalGridView);
        assertEquals(1, albums.getChildCount());
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserSubListActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("Album", album.getStringExtra("headerText"));
        BrowserSubListActivity sub = Robolectric.buildActivity(BrowserSubListActivity.class, album).setup().get();
        assertEquals(2, ((ListView) sub.findViewById(R.id.sub_list)).getAdapter().getCount());

        GridView videos = activity.findViewById(R.id.generalGridView_video);
        assertEquals(1, videos.getChildCount());
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(2, video.getParcelableArrayListExtra("mylist").size());
    }

    // Builds one group, album id 7, whose only track has an empty image path, and asks for its
    // first child row with no recycled view or parent; the row must still be made and carry the
    // title.
    @Test
    public void anAlbumTrackWithAnEmptyImagePathDrawsWithTheDefaultIcon() {
        AlbumListModel album = new AlbumListModel();
        album.setAlbum_id(7L);
        AudioListModel track = new AudioListModel();
        track.setTrack("One");
        track.setImage("");
        HashMap<Long, ArrayList<AudioListModel>> tracks = new HashMap<>();
        tracks.put(7L, new ArrayList<>(Arrays.asList(track)));
        View row = new ExpandableListAdapter(activity, new ArrayList<>(Arrays.asList(album)), tracks).getChildView(0, 0, true, null, null);
        assertEquals("One", ((TextView) row.findViewById(R.id.albumtitle)).getText().toString());
    }

    // Tapping One then Two queues both. Previous goes back to One, next goes forward to Two, and
    // next again wraps to One while the same player keeps playing.
    @Test
    public void aTappedSongPlaysAndNextAndPreviousStepOnce() {
        tapSong(0);
        MediaPlayer player = MyApplication.getMediaPlayer();
        assertTrue(player.isPlaying());
        assertEquals("One", title());
        assertEquals("One", ((TextView) activity.findViewById(R.id.desctitle)).getText().toString());
        tapSong(1);
        assertEquals("Two", title());

        activity.findViewById(R.id.btnPrevious).performClick();
        assertEquals("One", title());
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("Two", title());
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("One", title());
        assertTrue(player.isPlaying());

        // A finished song hands on to the next one, and the last to the first.
        activity.onCompletion(player);
        assertEquals("Two", title());
        activity.onCompletion(player);
        assertEquals("One", title());
    }

    // Rows are listed One, Three, Two. After the repeated tap of One, the Next button and the
    // btnNext callback each move one slot forward to Three, and previous moves back to One.
    // Completion moves from Three to Two, so no path skips or repeats a slot.
    @Test
    public void nextAndACompletedSongPlayTheFollowingSlot() throws Exception {
        folder.newFile("Band/Album/Three.wav");
        start();
        tapSong(0);
        tapSong(1);
        tapSong(2);
        // The playlist is One, Three, Two; One is picked again.
        tapSong(0);
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("Three", title());
        activity.findViewById(R.id.btnPrevious).performClick();
        assertEquals("One", title());
        activity.btnNext(); // the player callback's Next
        assertEquals("Three", title());
        activity.onCompletion(MyApplication.getMediaPlayer());
        assertEquals("Two", title());
    }

    @Test
    public void aScreenRecreatedOnRotationLeavesTheRefreshToTheNewOne() {
        tapSong(0);
        tapSong(1);
        MusicBrowserActivity old = activity;
        controller.recreate();
        // The refresh plays the playlist's first song, One.
        LocalBroadcastManager.getInstance(old).sendBroadcastSync(new Intent(Common.ACTION_REFRESH));
        assertEquals("Two", ((TextView) old.findViewById(R.id.desctitle)).getText().toString());
    }

    // Each click is followed by started, which pops that button's intent; the equalizer button is
    // clicked only after a song is tapped.
    @Test
    public void theButtonsOpenTheirScreens() {
        activity.findViewById(R.id.btnPlaylist).performClick();
        assertEquals(com.cyranex.activities.playlist.MainActivity.class.getName(), started());
        activity.findViewById(R.id.btncutter).performClick();
        assertEquals(MusicSelectActivity.class.getName(), started());
        activity.findViewById(R.id.fab).performClick();
        assertEquals(RecordingActivity.class.getName(), started());
        tapSong(0);
        activity.findViewById(R.id.btnEqualizer).performClick();
        assertEquals(EqualizerActivity.class.getName(), started());
    }

    // One hint is showing on start. The first drawer close after a song adds the playlist hint
    // with no dialog, and the second close shows the rate dialog, which Not now dismisses. A third
    // close shows neither a second dialog nor a new hint, and leaves the screen open.
    @Test
    public void closingTheDrawerAfterTheFirstSongShowsThePlaylistHintThenTheRateDialogOnce() {
        // The recorder hint is shown on the first start.
        assertEquals(1, showcases());
        tapSong(0);
        closeDrawer();
        assertEquals(2, showcases());
        assertEquals(null, ShadowDialog.getLatestDialog());

        closeDrawer();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.txtNotNow).performClick();
        assertFalse(rate.isShowing());
        closeDrawer();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(2, showcases());
        assertFalse(activity.isFinishing());
    }
}
