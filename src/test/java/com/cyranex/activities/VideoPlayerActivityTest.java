/*
 * Runs VideoPlayerActivity over three videos, ids 11, 22 and 33, each a 44-byte file in a
 * temporary folder whose header gives it that many seconds. A provider registered under the media
 * authority maps each video URI to its file. setUp fills the static
 * PlayerConstants.VIDEOSONGS_LIST with the three models. open(index) then passes video_id 11 ×
 * (index + 1) with currentindex index, so the list slot and the id agree. Tests cover preparing
 * and playing, stepping past the list ends, pausing and restoring the position, the tap-shown
 * controller and seek bar, and sharing.
 */
package com.cyranex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cyranex.activities.models.VideoListModel;
import com.cyranex.activities.utils.PlayerConstants;
import com.cyranex.activities.views.MediaController;
import com.cyranex.activities.views.VideoView;
import com.cyranex.host.DecoderStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

/**
 * VideoPlayerActivity over a media store of three videos whose lengths are 11, 22 and 33 s.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * A fresh folder for each test, holding 11.mp4, 22.mp4 and 33.mp4.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static because Robolectric builds VideoStore itself, so the provider reaches the folder only
     * through this field, which setUp assigns before registering it.
     */
    private static File videos;

    /** Answers content://media/external/video/media/<id> with the _data path <id>.mp4. */
    public static class VideoStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{new File(videos, uri.getLastPathSegment() + ".mp4").getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        videos = folder.getRoot();
        Robolectric.setupContentProvider(VideoStore.class, "media");
        DecoderStandIn.install();
        // The list is static and keeps the previous test's entries, so it is emptied before
        // refilling.
        PlayerConstants.VIDEOSONGS_LIST.clear();
        // Runs for id 11, 22 and 33.
        for (int id = 11; id <= 33; id += 11) {
            // A WAV header of id seconds at 1000 bytes a second stands in for the video.
            ByteBuffer wav = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // After RIFF come chunk size 36, fmt length 16, PCM, one channel, 1000 samples and
            // 1000 bytes a second, one-byte frames of 8 bits, then a data length of id × 1000. No
            // data follows, so the file is just the header. For id 22 the length reads 22000 bytes
            // ÷ 1000 bytes a second = 22 s, which the tests see as a duration of 22000 ms.
            wav.put("RIFF".getBytes()).putInt(36).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(1000).putInt(1000)
                    .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(id * 1000);
            try (FileOutputStream out = new FileOutputStream(new File(videos, id + ".mp4"))) {
                out.write(wav.array());
            }
            VideoListModel model = new VideoListModel();
            model.setVideoId(id);
            model.setVideoname("clip" + id);
            PlayerConstants.VIDEOSONGS_LIST.add(model);
        }
    }

    /**
     * For index 1 this sends video_id 22 and currentindex 1.
     */
    private static ActivityController<VideoPlayerActivity> open(int index) {
        Intent intent = new Intent().putExtra("video_id", 11 * (index + 1)).putExtra("currentindex", index);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    private static VideoView video(VideoPlayerActivity activity) {
        return activity.findViewById(R.id.video_view);
    }

    /**
     * Idles the main looper after the click so any work the click posts has run before the test
     * asserts.
     */
    private static void click(VideoPlayerActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * open(0) plays id 11, so the duration is 11000 ms, and the progress panel is hidden by the
     * time setup returns.
     */
    @Test
    public void preparesTheVideoAndPlaysItFromTheStart() {
        VideoPlayerActivity activity = open(0).get();

        assertEquals(11000, video(activity).getDuration());
        assertTrue(video(activity).isPlaying());
        assertEquals(0, video(activity).getCurrentPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.llForProgressBarList).getVisibility());
    }

    /**
     * open(1) starts the 22 s video and plays it for 5 s. Next moves to slot 2, restarting at 0
     * with 33000 ms, and next again has no slot and finishes. From slot 1, prev goes to slot 0 at
     * 11000 ms, and prev again, past the start, finishes.
     */
    @Test
    public void nextAndPrevStepThroughTheListAndFinishPastItsEnds() {
        VideoPlayerActivity activity = open(1).get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        click(activity, R.id.next);
        assertEquals(33000, video(activity).getDuration());
        assertTrue(video(activity).isPlaying());
        assertEquals(0, video(activity).getCurrentPosition());
        click(activity, R.id.next);
        assertTrue(activity.isFinishing());

        activity = open(1).get();
        click(activity, R.id.prev);
        assertEquals(11000, video(activity).getDuration());
        assertFalse(activity.isFinishing());
        click(activity, R.id.prev);
        assertTrue(activity.isFinishing());
    }

    /**
     * After 4 s of play, pausing saves 4000 under Position. Resuming with window focus keeps the
     * video paused at 4000 ms, and a recreated screen restores the same paused position and the
     * 11000 ms length.
     */
    @Test
    public void resumesPausedAtTheSavedPosition() {
        ActivityController<VideoPlayerActivity> controller = open(0);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        controller.pause();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        assertEquals(4000, saved.getInt("Position"));
        controller.resume().windowFocusChanged(true);
        VideoView view = video(controller.get());
        assertEquals(11000, view.getDuration());
        assertEquals(4000, view.getCurrentPosition());
        assertFalse(view.isPlaying());

        controller.recreate();
        view = video(controller.get());
        ShadowLooper.idleMainLooper();
        assertEquals(4000, view.getCurrentPosition());
        assertFalse(view.isPlaying());
        assertEquals(11000, view.getDuration());
    }

    /**
     * The MediaController is the second child of frame_video and starts hidden; a touch shows it.
     * In its bar, child 0 toggles play and child 1 is the seek bar. Progress 500 on the 11000 ms
     * video seeks to 5500 ms, half way, and after play resumes the bar still reads 500. Three
     * seconds with no touch hide the controller again.
     */
    @Test
    public void aTapShowsTheControllerWhoseButtonAndSeekBarDriveTheVideo() {
        VideoPlayerActivity activity = open(0).get();
        VideoView view = video(activity);
        MediaController controller = (MediaController) ((ViewGroup) activity.findViewById(R.id.frame_video)).getChildAt(1);
        assertEquals(View.GONE, controller.getVisibility());

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, controller.getVisibility());
        ViewGroup bar = (ViewGroup) controller.getChildAt(0);
        bar.getChildAt(0).performClick();
        assertFalse(view.isPlaying());
        SeekBar seekBar = (SeekBar) bar.getChildAt(1);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        ShadowLooper.idleMainLooper();
        assertEquals(5500, view.getCurrentPosition());
        bar.getChildAt(0).performClick();
        assertTrue(view.isPlaying());
        ShadowLooper.idleMainLooper();
        assertEquals(500, seekBar.getProgress());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, controller.getVisibility());
    }

    /**
     * Slot 2 is video 33, so the chooser's wrapped send intent streams media/33 and its text names
     * clip33.
     */
    @Test
    public void shareOpensAChooserWithTheVideoUri() {
        VideoPlayerActivity activity = open(2).get();

        click(activity, R.id.shareButtonBackground);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://media/external/video/media/33"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("clip33"));
    }

    /**
     * With no list entries and no currentindex extra, the share still builds the stream URI from
     * video_id 22 alone.
     */
    @Test
    public void shareWithAnEmptyListStillSharesTheVideo() {
        PlayerConstants.VIDEOSONGS_LIST.clear();
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("video_id", 22)).setup().get();

        click(activity, R.id.shareButtonBackground);

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://media/external/video/media/22"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
