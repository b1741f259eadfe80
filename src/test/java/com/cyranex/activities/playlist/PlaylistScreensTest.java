/*
 * Checks the stored playlist as both PlayListFragment (hosted in a bare FragmentActivity) and
 * playlist.MainActivity show it. Songs are written straight to the table through PlaylistDAO, each
 * screen is built and its looper idled, and the tests read rows, flipper child, table contents and
 * the "update_list" preference. Both screens must list the rows and broadcast a row tap as
 * ACTION_REFRESH with the row's slot. Deleting through the action mode or through a swiped-open
 * row menu must rewrite the table and set "update_list". The shared preferences and the table are
 * static, so their state carries across screens and across tests.
 */
package com.cyranex.activities.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.fragments.PlayListFragment;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.models.Common;
import com.cyranex.activities.utils.PlayerConstants;
import com.cyranex.activities.utils.SongService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stored playlist on the home's Playlist page (PlayListFragment) and on playlist.MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistScreensTest {

    @Before
    public void setUp() {
        // The app keeps its preferences object in a static field, so it outlives each test.
        MyApplication.getSharedPreferences().edit().clear().commit();
        // Running AsyncTask work on the calling thread makes the screens' background loading
        // finish in step with the test, before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Advances the main looper's clock by one second and runs everything due by then, including
     * posted delays under one second.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Track i is stored with audio id 100 + i at position i, so "One", "Two", "Three" take
     * positions 0, 1 and 2; the image is empty.
     */
    private static void store(String... tracks) {
        for (int i = 0; i < tracks.length; i++) {
            AudioListModel song = new AudioListModel();
            song.setAudio_id(100 + i);
            song.setTrack(tracks[i]);
            song.setImage("");
            PlaylistDAO.addOrUpdatePlaylist(100 + i, song, i);
        }
    }

    private static Activity fragmentScreen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before the looper is idled.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PlayListFragment()).commitNow();
        idle();
        return host;
    }

    private static Activity activityScreen() {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return screen;
    }

    private static ListView list(Activity screen) {
        View fragmentList = screen.findViewById(R.id.lv_add_family_member);
        // The fragment's layout uses lv_add_family_member and MainActivity's uses listview;
        // whichever the screen has is taken.
        return (ListView) (fragmentList != null ? fragmentList : screen.findViewById(R.id.listview));
    }

    private static int shownChild(Activity screen) {
        // In these tests the flipper shows child 1 when songs are listed and child 2 when the
        // playlist is empty.
        return ((ViewFlipper) screen.findViewById(R.id.playlist_flipper)).getDisplayedChild();
    }

    private static List<String> tracksInTable() {
        List<String> tracks = new ArrayList<>();
        // Reads the table back in the order getPlaylistNew returns it, so the tests see what each
        // screen actually wrote.
        for (AudioListModel song : PlaylistDAO.getPlaylistNew()) {
            tracks.add(song.getTrack());
        }
        return tracks;
    }

    @Test
    public void bothScreensListTheStoredSongsAndATapAsksToPlayThatRow() {
        store("One", "Two", "Three");
        List<Integer> sent = new ArrayList<>();
        // Records the "update_song" extra of every ACTION_REFRESH broadcast, with -1 standing in
        // for a missing extra.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getIntExtra("update_song", -1));
            }
        }, new IntentFilter(Common.ACTION_REFRESH));

        // The fragment screen is checked first and MainActivity second, against the same three
        // stored rows.
        for (Activity screen : Arrays.asList(fragmentScreen(), activityScreen())) {
            ListView list = list(screen);
            assertEquals(1, shownChild(screen));
            assertEquals(3, list.getChildCount());
            TextView title = list.getChildAt(2).findViewById(R.id.albumtitle);
            assertEquals("Three", title.getText().toString());

            // Tapping the second row, position 1 with id 1, should broadcast slot 1.
            list.performItemClick(list.getChildAt(1), 1, 1);
            idle();
            if (!(screen instanceof MainActivity)) {
                // The home's music screen, which takes the broadcast, is gone while this page
                // shows, so SongService is handed the slot too.
                assertEquals(1, PlayerConstants.SONG_NUMBER);
                assertEquals(SongService.class.getName(), shadowOf(MyApplication.getInstance())
                        .getNextStartedService().getComponent().getClassName());
            }
        }
        // One broadcast per screen, each carrying slot 1.
        assertEquals(Arrays.asList(1, 1), sent);
    }

    @Test
    public void deletingTwoFromTheActionBarLeavesOneAndFlagsTheList() {
        for (boolean fragment : new boolean[] {true, false}) {
            // The table and preferences are reset on each pass because the previous pass deleted
            // rows and set "update_list".
            PlaylistDAO.emptyTablePlayList(MyApplication.getDb());
            MyApplication.getSharedPreferences().edit().clear().commit();
            store("One", "Two", "Three");
            Activity screen = fragment ? fragmentScreen() : activityScreen();
            ListView list = list(screen);

            // Checking rows 0 and 2 in the list's modal choice mode starts an action mode, which
            // ListView keeps in its private mChoiceActionMode field, read here by reflection.
            list.setItemChecked(0, true);
            list.setItemChecked(2, true);
            ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
            assertTrue(mode.getMenu().performIdentifierAction(R.id.delete, 0));

            // Only the unchecked middle row survives in both the table and the adapter.
            assertEquals(Arrays.asList("Two"), tracksInTable());
            assertEquals(1, list.getAdapter().getCount());
            assertTrue(MyApplication.getSharedPreferences().getBoolean("update_list", false));
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0; the event is
        // recycled after dispatch because obtain draws from a shared pool.
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void swipingARowOpenAndTappingDeleteRemovesItFromTheTable() {
        store("One", "Two", "Three");
        ListView list = list(fragmentScreen());
        View row = list.getChildAt(1);
        // Touches run across the vertical centre of the second row, starting 10 px inside the
        // list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;

        // A right-to-left drag of 300 px, passing a 50 px step first, swipes the row's menu open.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 50, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 300, y);
        touch(list, MotionEvent.ACTION_UP, right - 300, y);
        idle();
        // A tap at the starting point now falls on the opened menu's delete item, removing "Two".
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        idle();

        assertEquals(Arrays.asList("One", "Three"), tracksInTable());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(MyApplication.getSharedPreferences().getBoolean("update_list", false));
    }

    @Test
    public void anEmptyPlaylistShowsTheEmptyChildOnBothScreens() {
        // With nothing stored, both screens flip to child 2.
        assertEquals(2, shownChild(fragmentScreen()));
        assertEquals(2, shownChild(activityScreen()));
    }
}
