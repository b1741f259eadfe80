/*
 * Checks the Videos screen over files in a temporary folder: open installs MediaStoreStandIn over
 * that folder, attaches VideoFragment to a bare FragmentActivity and drains the main looper. One
 * test fills the folder with three videos and a thumbnail and starts music first, then checks grid
 * order, the PlayerConstants.VIDEOSONGS_LIST entries and what a tap starts and stops; the other
 * checks the empty view. tearDown clears the shared media player.
 */
package com.cyranex.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.VideoPlayerActivity;
import com.cyranex.activities.utils.PlayerConstants;
import com.cyranex.activities.utils.SongService;
import com.cyranex.host.DecoderStandIn;
import com.cyranex.host.MediaStoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;

/**
 * The home's Videos screen over the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    /**
     * A fresh folder for each test, deleted afterwards by the rule.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        DecoderStandIn.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // MyApplication holds the player statically, so it is cleared to keep one test's player
        // out of the next.
        MyApplication.setMediaPlayer(null);
    }

    private static FragmentActivity open(File videos) {
        MediaStoreStandIn.install(videos);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VideoFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        return host;
    }

    private File video(String name, long taken) throws IOException {
        File file = folder.newFile(name);
        // Last-modified time sets the grid order; a larger value counts as newer.
        file.setLastModified(taken);
        return file;
    }

    @Test
    public void listsTheVideosNewestFirstAndATapStopsTheMusicAndPlaysOne() throws Exception {
        // Ids follow the names (a = 1, b = 2, c = 3); the grid is newest first: c, b, a.
        File a = video("a.mp4", 1000000);
        video("b.mp4", 2000000);
        video("c.3gp", 3000000);
        // A jpg named after b gives b its thumbnail path; a and c have none, so theirs is empty.
        File thumb = folder.newFile("b.jpg");
        // A playing player set on MyApplication, so the test can see a video tap stop the music.
        MediaPlayer music = new MediaPlayer();
        music.setDataSource(a.getPath());
        music.prepare();
        music.start();
        MyApplication.setMediaPlayer(music);

        FragmentActivity host = open(folder.getRoot());
        assertEquals(0, ((ViewFlipper) host.findViewById(R.id.rl_video)).getDisplayedChild());
        GridView grid = host.findViewById(R.id.generalGridView_video);
        // The child views exist because the looper was drained; child 1 is b, in the middle.
        assertEquals(3, grid.getChildCount());
        assertEquals("b.mp4", ((TextView) grid.getChildAt(1).findViewById(R.id.gridViewTitleText)).getText());
        assertEquals(3, PlayerConstants.VIDEOSONGS_LIST.size());
        assertEquals(3, PlayerConstants.VIDEOSONGS_LIST.get(0).getVideoId());
        assertEquals(thumb.getAbsolutePath(), PlayerConstants.VIDEOSONGS_LIST.get(1).getThumbPath());
        assertEquals("", PlayerConstants.VIDEOSONGS_LIST.get(2).getThumbPath());

        // Clicks position 1, b; the intent carries b's video id 2 and its index 1 in the
        // newest-first list.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("video_id", -1));
        assertEquals(1, started.getIntExtra("currentindex", -1));
        assertFalse(music.isPlaying());
        // The tap also asks for SongService to be stopped.
        assertEquals(SongService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void showsTheEmptyTextWithoutVideos() {
        FragmentActivity host = open(folder.getRoot());
        assertEquals(1, ((ViewFlipper) host.findViewById(R.id.rl_video)).getDisplayedChild());
    }
}
