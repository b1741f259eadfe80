/*
 * Drives the recorder screen, as a fragment in Host and as RecordingActivity, through whole
 * recordings fed by MicrophoneStandIn. record clicks the record button, waits until the microphone
 * has read 2048 more frames and clicks again; tests then idle the main looper 5 s before checking
 * the file count in the AudioRecorder folder and the list built from it. Other tests cover the
 * visualizer's FFT, deleting through the list's action mode, sharing, playback of a tapped file
 * and two error dialogs, checked only after the recording thread is joined. setUp resets the
 * shared preferences and runs AsyncTasks inline.
 */
package com.cyranex.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyranex.activities.AudioPlaybackActivity;
import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.RecordingActivity;
import com.cyranex.activities.adapters.MyRecoderAdapter;
import com.cyranex.activities.models.RecordAudioModel;
import com.cyranex.activities.views.AudioData;
import com.cyranex.activities.views.FFTData;
import com.cyranex.activities.views.Renderer;
import com.cyranex.activities.views.VisualizerView;
import com.cyranex.host.DecoderStandIn;
import com.cyranex.host.MicrophoneStandIn;
import com.mivolia.androidrecording.audio.AudioRecordingThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The recorder screen in a plain host activity, recording from the microphone stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    /** Hosts the fragment and keeps the action mode the list starts. */
    public static class Host extends FragmentActivity {
        /**
         * Set by onActionModeStarted; the delete test reaches the list's contextual menu through
         * it.
         */
        ActionMode mode;

        @Override
        public void onActionModeStarted(ActionMode mode) {
            super.onActionModeStarted(mode);
            this.mode = mode;
        }
    }

    private File dir;

    @Before
    public void setUp() {
        MicrophoneStandIn.install();
        // The app keeps its preferences object in a static field, so it outlives each test.
        MyApplication.getSharedPreferences().edit().clear().commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The folder whose files each test counts, under the emulated external storage.
        dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Host open() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RecordFragment()).commitNow();
        // Idles 100 ms so work the fragment posts while starting up runs before the test acts.
        idle(100);
        return host;
    }

    /** Presses record, lets the microphone deliver some frames, presses stop. */
    private static void record(Activity screen) throws InterruptedException {
        Button button = screen.findViewById(R.id.recordBtn);
        // The first click starts recording and relabels the button Stop.
        button.performClick();
        assertEquals("Stop", button.getText().toString());
        // Blocks until 2048 frames beyond the current count have been read; counting from
        // framesRead keeps this right for a second recording in the same test.
        MicrophoneStandIn.awaitFramesAfter(MicrophoneStandIn.framesRead() + 2048);
        button.performClick();
        assertEquals("Record", button.getText().toString());
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.listView);
    }

    private static void joinRecordingThreads() throws InterruptedException {
        // Joins every live AudioRecordingThread so its outcome, an error or a saved file, has been
        // posted; idle(0) then runs what it posted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AudioRecordingThread) {
                thread.join();
            }
        }
        idle(0);
    }

    @Test
    public void recordThenStopSavesWavFeedsVisualizerAndListsTheFile() throws Exception {
        Host host = open();
        // One-slot array so the anonymous renderer can hand out the FFT data it was last drawn
        // with.
        final FFTData[] drawn = new FFTData[1];
        VisualizerView visualizer = host.findViewById(R.id.visualizerView);
        visualizer.addRenderer(new Renderer() {
            @Override
            public void render(Canvas canvas, AudioData audioData, FFTData fftData, Rect rect) {
                drawn[0] = fftData;
            }
        });
        record(host);

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // Two bytes per frame read, so the data chunk should be framesRead × 2 bytes long.
        long dataLength = MicrophoneStandIn.framesRead() * 2;
        try (RandomAccessFile in = new RandomAccessFile(files[0], "r")) {
            byte[] riff = new byte[4];
            in.readFully(riff);
            assertEquals("RIFF", new String(riff, "US-ASCII"));
            // Offset 40 holds the data-chunk size in a 44-byte header; readInt is big-endian, so
            // reverseBytes turns the little-endian WAV field into its value.
            in.seek(40);
            assertEquals(dataLength, Integer.reverseBytes(in.readInt()));
            // Header plus data must make up the whole file.
            assertEquals(44 + dataLength, in.length());
        }

        // Runs pending main-looper work so the visualizer has its data before it is drawn.
        idle(0);
        // Drawing into an offscreen 200×200 bitmap calls the renderer.
        visualizer.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertNotNull(drawn[0]);
        // The bytes are read as interleaved real and imaginary parts, bin k at 2k and 2k+1; bin 0,
        // the DC term, is skipped.
        byte[] fft = drawn[0].bytes;
        int loudest = 1;
        for (int k = 1; k < fft.length / 2; k++) {
            // Bytes promote to int, so the squared magnitude is at most 128² + 128² = 32768 and
            // cannot overflow.
            if (fft[2 * k] * fft[2 * k] + fft[2 * k + 1] * fft[2 * k + 1]
                    > fft[2 * loudest] * fft[2 * loudest] + fft[2 * loudest + 1] * fft[2 * loudest + 1]) {
                loudest = k;
            }
        }
        // A tone lands in bin frequency × N / sample rate, with N = fft.length and a 44100 Hz
        // rate; for example 1000 Hz with 1024 bytes gives 23.2, rounded to bin 23.
        assertEquals(Math.round(MicrophoneStandIn.TONE_HZ * fft.length / 44100f), loudest);
        // Right after stopping, the latest dialog is still showing; the 5 s idle below lets the
        // screen move on to its list.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        idle(5000);
        // Page 1 of the recorder pager holds the file list, and child 2 of its flipper is the
        // filled state.
        assertEquals(1, ((ViewPager) host.findViewById(R.id.pager_recorder)).getCurrentItem());
        assertEquals(2, ((ViewFlipper) host.findViewById(R.id.searchWine_flipper)).getDisplayedChild());
        ListView list = list(host);
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built straight from the adapter; its title is the file name.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.albumtitle);
        assertEquals(files[0].getName(), title.getText().toString());
    }

    @Test
    public void recordingActivityRecordsAndListsLikeTheFragment() throws Exception {
        // RecordingActivity is built on its own, without Host, to check it records and lists like
        // the fragment.
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        idle(100);
        record(activity);
        idle(5000);
        assertEquals(1, dir.listFiles().length);
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals(ListView.CHOICE_MODE_MULTIPLE_MODAL, list(activity).getChoiceMode());
    }

    @Test
    public void twoRecordingsListTwoRowsAndTheActionBarDeletesOne() throws Exception {
        Host host = open();
        record(host);
        // A second recording in the same visit; record counts its frames from where the first left
        // off.
        record(host);
        idle(5000);
        // The list made after the visit's first recording is in multi-select mode.
        ListView list = list(host);
        assertEquals(2, list.getAdapter().getCount());
        // Path taken before deletion so the test can check the file itself is removed.
        String deleted = ((RecordAudioModel) list.getAdapter().getItem(0)).getPath();
        list.setItemChecked(0, true);
        // The action mode started by checking a row carries the delete item;
        // performIdentifierAction returns true when the item was handled.
        assertTrue(host.mode.getMenu().performIdentifierAction(R.id.delete, 0));
        assertFalse(new File(deleted).exists());
        assertEquals(1, dir.listFiles().length);
        assertEquals(1, list.getAdapter().getCount());

        // Opened again, the list comes up in multi-select mode too.
        assertEquals(ListView.CHOICE_MODE_MULTIPLE_MODAL, list(open()).getChoiceMode());
    }

    @Test
    public void aViewMadeAgainListsTheRecordingsInMultiSelectMode() throws Exception {
        Host host = open();
        record(host);
        idle(5000);
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detach and attach destroy and rebuild the fragment's view while keeping the same
        // fragment instance, so the list is made again.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle(100);
        assertEquals(1, list(host).getAdapter().getCount());
        assertEquals(ListView.CHOICE_MODE_MULTIPLE_MODAL, list(host).getChoiceMode());
    }

    @Test
    public void postDataHandsTheRecordingOnAsAListOfOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A resolvable ACTION_SEND_MULTIPLE audio target, so there is an app to share with.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.share";
        app.activityInfo.name = "com.example.share.Send";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*"), app);
        // An empty list is enough because postData takes the path directly; the started intent
        // carries the share intent in EXTRA_INTENT.
        new MyRecoderAdapter(activity, new ArrayList<>()).postData(activity, "/sdcard/a.mp3");
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.share", share.getPackage());
        // The single path becomes a one-element EXTRA_STREAM list holding its file URI.
        assertEquals(Collections.singletonList(Uri.parse("file:///sdcard/a.mp3")),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tapOpensPlaybackOfTheFileAndBackStopsIt() throws Exception {
        DecoderStandIn.install();
        Host host = open();
        record(host);
        idle(5000);
        ListView list = list(host);
        // getView supplies the row view that the click handler receives.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Playback is started for a result, so it is read from the next started-for-result record.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AudioPlaybackActivity.class.getName(), intent.getComponent().getClassName());
        File file = dir.listFiles()[0];
        assertEquals(file.getPath(), intent.getStringExtra(AudioPlaybackActivity.FileNameArg));

        AudioPlaybackActivity playback = Robolectric.buildActivity(AudioPlaybackActivity.class, intent)
                .setup().get();
        assertEquals(file.getName(),
                ((TextView) playback.findViewById(R.id.playback_name)).getText().toString());
        SeekBar seek = playback.findViewById(R.id.playback_seek);
        // The seek bar's maximum is the file's duration in ms as DecoderStandIn reports it.
        assertEquals(DecoderStandIn.durationMs(file), seek.getMax());
        // The player is read from a private field by reflection.
        MediaPlayer player = ReflectionHelpers.getField(playback, "player");
        assertTrue(player.isPlaying());
        // Back must both stop the player and finish the activity.
        playback.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertTrue(playback.isFinishing());
    }

    /**
     * The Unavailable shadow makes the microphone fail to start, for this test only.
     */
    @Test
    @Config(shadows = MicrophoneStandIn.Unavailable.class)
    public void aMicrophoneThatFailsToStartReportsTheError() throws Exception {
        Host host = open();
        Button button = host.findViewById(R.id.recordBtn);
        button.performClick();
        joinRecordingThreads();
        assertEquals(host.getString(R.string.recordingError),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Record", button.getText().toString());
        // No file is left behind when recording never started.
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void aFileThatCannotBeWrittenReportsTheSaveError() throws Exception {
        // A plain file named AudioRecorder takes the folder's place, so nothing can be saved
        // inside it; the assertion confirms it did not exist yet.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        Host host = open();
        host.findViewById(R.id.recordBtn).performClick();
        joinRecordingThreads();
        assertEquals(host.getString(R.string.saveRecordError),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Record", ((Button) host.findViewById(R.id.recordBtn)).getText().toString());
    }
}
