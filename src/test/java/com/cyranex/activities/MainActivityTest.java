/*
 * Drives MainActivity under Robolectric. setUp writes one song, grants the permissions in
 * PERMISSIONS and starts the activity. Helpers report which fragment fills content_frame, the
 * header title and its buttons. The tests walk the drawer's rows and back navigation, the intents
 * started by the share and market rows, the header buttons, a denied permission's dialog, and the
 * player's pauses for calls and headset unplugging. Animations and AsyncTasks are made
 * synchronous, and idle runs pending main-looper work.
 */
package com.cyranex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyranex.activities.dialog.SingleActionDialog;
import com.cyranex.activities.fragments.MusicFragment;
import com.cyranex.activities.fragments.PlayListFragment;
import com.cyranex.activities.fragments.RecordFragment;
import com.cyranex.activities.fragments.RingToneFragment;
import com.cyranex.activities.fragments.VideoFragment;
import com.cyranex.activities.fragments.MusicFragmentTest;
import com.cyranex.activities.permissions.AppPermission;
import com.cyranex.host.AudioEffectStandIn;
import com.cyranex.host.DecoderStandIn;
import com.cyranex.host.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

/**
 * The launcher: the home screen with its drawer, header buttons, permissions and the player's
 * pauses for calls and headsets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioEffectStandIn.class, AudioEffectStandIn.EqualizerStandIn.class})
public class MainActivityTest {

    // RECORD_AUDIO at index 5 is the permission the denial test refuses.
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO};

    private MainActivity home;
    // Path of the WAV written in setUp, which the call test plays.
    private String song;

    @Before
    public void setUp() throws Exception {
        DecoderStandIn.install();
        // Cleared preferences and no shared player keep one test's state out of the next.
        MyApplication.getSharedPreferences().edit().clear().commit();
        MyApplication.setMediaPlayer(null);
        // AsyncTasks run inline on the calling thread, so their results are ready when execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Scale 0 makes animators finish at once.
        ValueAnimator.setDurationScale(0);
        File music = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music");
        song = MusicFragmentTest.writeWav(music, "Ann/Morning/First");
        MediaStoreStandIn.install(music);
        // Granted before launch, so the starting activity finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs the main-looper work posted within the next second, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment shown() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Only the visible fragment in content_frame counts as the screen shown; hidden
            // fragments and those in other frames are skipped.
            if (fragment.getId() == R.id.content_frame && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The header's title, which must show whole. */
    private String title() {
        TextView title = home.getSupportActionBar().getCustomView().findViewById(R.id.txt_title);
        String text = title.getText().toString();
        // Fails when the measured text is wider than the view, that is, when the title is cut.
        assertTrue(text + " is cut", title.getWidth() >= title.getPaint().measureText(text));
        return text;
    }

    private boolean headerButtonShown(int id) {
        return home.getSupportActionBar().getCustomView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Installs an app whose activity takes a plain-text send of the given action. */
    private void installShareTarget(String action, String packageName, String activityName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = activityName;
        // Matches intents of that action with type text/plain.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(action).setType("text/plain"), app);
    }

    /**
     * Opens the drawer and taps its row, as a user does; the drawer then closes (Robolectric draws
     * no frames, so its slide is done without animation).
     */
    private void pick(int row) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        ListView list = ((ListFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_view)).getListView();
        // Passes the row's view, position and id, as a tap would deliver them.
        list.performItemClick(list.getChildAt(row), row, row);
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
    }

    @Test
    public void startsOnMusicAndTheDrawerSwitchesScreensAndBackReturnsToMusic() {
        assertTrue(shown() instanceof MusicFragment);
        assertEquals("Music", title());

        // Each entry holds a drawer row, the fragment it should show and the title it should set.
        Object[][] rows = {{1, VideoFragment.class, "Videos"}, {2, RingToneFragment.class, "Ringtone Maker"},
                {3, RecordFragment.class, "Recorder"}, {4, PlayListFragment.class, "Playlist"}};
        for (Object[] row : rows) {
            pick((Integer) row[0]);
            assertEquals(row[1], shown().getClass());
            assertEquals(row[2], title());
            // The ringtone button hides only on the ringtone screen, and the recorder button only
            // on the recorder screen.
            assertEquals(!"Ringtone Maker".equals(row[2]), headerButtonShown(R.id.ibtn_ringtone_maker));
            assertEquals(!"Recorder".equals(row[2]), headerButtonShown(R.id.ibtn_recorder));
        }

        // Back goes to Music, not to the Playlist screen shown last.
        home.onBackPressed();
        idle();
        assertTrue(shown() instanceof MusicFragment);
        assertEquals("Music", title());

        // Share offers the app to the messengers that are installed.
        installShareTarget(Intent.ACTION_SEND, "com.whatsapp", "com.whatsapp.Share");
        pick(5);
        // The chooser wraps the share intent, aimed at the installed messenger's package.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // Mail is offered the app's description and link too.
        installShareTarget(Intent.ACTION_SEND_MULTIPLE, "com.android.email", "com.android.email.Compose");
        pick(5);
        // Taken from the second chooser, the one started after the mail app was installed.
        Intent toMail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.email", toMail.getPackage());
        assertTrue(toMail.getCharSequenceArrayListExtra(Intent.EXTRA_TEXT).get(0).toString().contains("id=com.cyranex.activities"));
        pick(6);
        // Row 6 starts a market intent and leaves Music on screen.
        assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());
        assertTrue(shown() instanceof MusicFragment);
    }

    @Test
    public void headerButtonsOpenTheRingtoneMakerAndTheRecorder() {
        // The header buttons switch screens without going through the drawer.
        home.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_ringtone_maker).performClick();
        idle();
        assertTrue(shown() instanceof RingToneFragment);
        home.getSupportActionBar().getCustomView().findViewById(R.id.ibtn_recorder).performClick();
        idle();
        assertTrue(shown() instanceof RecordFragment);
        assertEquals("Recorder", title());
    }

    @Test
    public void aDeniedPermissionShowsThePermissionDialog() {
        // With a rationale due for RECORD_AUDIO, the denial is expected to show the explanation
        // dialog.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.RECORD_AUDIO, true);
        // Zeros mean PERMISSION_GRANTED, so only index 5 is denied.
        int[] results = new int[PERMISSIONS.length];
        results[5] = PackageManager.PERMISSION_DENIED;
        home.onRequestPermissionsResult(AppPermission.GENERAL_PERMISSION_REQUEST, PERMISSIONS, results);
        idle();
        // Looked up by its tag in the framework fragment manager, not the support one.
        SingleActionDialog dialog = (SingleActionDialog) home.getFragmentManager().findFragmentByTag("SingleActionDialog1");
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void callsAndAnUnpluggedHeadsetPauseThePlayingSong() throws Exception {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(song);
        player.prepare();
        player.start();
        // Registered as the app's player, so the call and headset handlers act on it.
        MyApplication.setMediaPlayer(player);
        TelephonyManager telephony = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);

        // Ringing pauses the song, and going idle resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());

        // State 1 then 0 is a plug followed by an unplug, and the unplug leaves the song paused.
        home.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        home.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertFalse(player.isPlaying());
        // A call that ends later leaves the song the unplugging paused alone.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(player.isPlaying());
    }
}
