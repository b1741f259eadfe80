/*
 * Tests the ringtone maker end to end under Robolectric. A media store over a songs folder feeds
 * the pick lists of MusicSelectActivity and RingToneFragment, which open SongEditActivity on the
 * tapped song's path. Given start and end seconds and a save click, the editor writes a cut into
 * Ringtones on external storage. Songs are built by hand as WAV ramps or a tagged MP3, so the
 * expected cut can be sliced straight from the source bytes. AsyncTasks run inline, so lists and
 * saves finish within the call that starts them.
 */
package com.cyranex.activities.audiocutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.cyranex.activities.R;
import com.cyranex.activities.fragments.RingToneFragment;
import com.cyranex.host.DecoderStandIn;
import com.cyranex.host.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The ringtone maker: picking a song in MusicSelectActivity or RingToneFragment, and cutting it
 * in SongEditActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneMakerTest {

    /**
     * Root for the test songs, under the app's files folder.
     */
    private File songs;
    /**
     * Where each cut is expected, named after the song plus " ringtone".
     */
    private File ringtones;

    @Before
    public void setUp() throws IOException {
        DecoderStandIn.install();
        // The background work of each AsyncTask runs on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        songs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "songs");
        ringtones = new File(Environment.getExternalStorageDirectory(), "Ringtones");
    }

    /** A WAV of seconds s of 8 kHz 16-bit mono, each sample its own index. */
    private static byte[] writeWav(File file, int seconds) throws IOException {
        int size = seconds * 8000 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
        for (int i = 0; i < size / 2; i++) {
            b.putShort((short) i);
        }
        return write(file, b.array());
    }

    /**
     * Creates the parent folders and returns the bytes written, so a test can compare a cut
     * against its source.
     */
    private static byte[] write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    /** Two songs in the media store; returns Beta's path. */
    private String twoSongs() throws IOException {
        writeWav(new File(songs, "Band/Album/Alpha.wav"), 1);
        File beta = new File(songs, "Band/Album/Beta.wav");
        writeWav(beta, 1);
        MediaStoreStandIn.install(songs);
        return beta.getAbsolutePath();
    }

    /** Two rows, Alpha and Beta; tapping Beta opens the editor on Beta's path. */
    private void checkPickList(Activity activity, ListView list, String beta) {
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.albumtitle);
        assertEquals("Beta", title.getText().toString());
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, started.getAction());
        assertEquals(Uri.parse(beta), started.getData());
        assertEquals(SongEditActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra("was_get_content_intent"));
    }

    @Test
    public void musicSelectListsSongsAndOpensTheEditor() throws IOException {
        String beta = twoSongs();
        MusicSelectActivity activity = Robolectric.setupActivity(MusicSelectActivity.class);
        checkPickList(activity, (ListView) activity.findViewById(R.id.listView), beta);
    }

    @Test
    public void ringToneFragmentListsSongsAndOpensTheEditor() throws IOException {
        String beta = twoSongs();
        // A bare FragmentActivity hosts the fragment; commitNow attaches it at once so getView is
        // ready.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        RingToneFragment fragment = new RingToneFragment();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        checkPickList(host, (ListView) fragment.getView().findViewById(R.id.listView), beta);
    }

    /**
     * The span fields are set after setup and before the save click; the returned screen holds the
     * outcome messages.
     */
    private SongEditActivity edit(File song, String start, String end) {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.getAbsolutePath()))
                .putExtra("was_get_content_intent", false);
        SongEditActivity activity = Robolectric.buildActivity(SongEditActivity.class, intent)
                .setup().get();
        ((TextView) activity.findViewById(R.id.start_seconds)).setText(start);
        ((TextView) activity.findViewById(R.id.end_seconds)).setText(end);
        activity.findViewById(R.id.save_ringtone).performClick();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Seconds 1 to 3 at 16000 bytes a second are data bytes 16000 to 48000, that is file bytes 44
     * + 16000 to 44 + 48000. The cut keeps those 32000 bytes behind a matching header: RIFF size
     * 36 + 32000 at offset 4, rate 8000 at 24, and data size at 40.
     */
    @Test
    public void cutsWholePcmFramesOfTheSpan() throws IOException {
        File song = new File(songs, "Ramp.wav");
        byte[] source = writeWav(song, 5);
        SongEditActivity activity = edit(song, "1", "3");
        assertEquals("Ramp.wav", text(activity, R.id.song_name));
        assertTrue(text(activity, R.id.song_length).contains("5.00"));
        File out = new File(ringtones, "Ramp ringtone.wav");
        assertTrue(text(activity, R.id.edit_message).contains(out.getAbsolutePath()));
        byte[] cut = Files.readAllBytes(out.toPath());
        ByteBuffer header = ByteBuffer.wrap(cut).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(36 + 32000, header.getInt(4));
        assertEquals(8000, header.getInt(24));
        assertEquals(32000, header.getInt(40));
        assertArrayEquals(Arrays.copyOfRange(source, 44 + 16000, 44 + 48000),
                Arrays.copyOfRange(cut, 44, cut.length));
    }

    /**
     * An end before the start, and an end of 6 s past the 5 s song, each leave only a message;
     * neither save creates the Ringtones folder.
     */
    @Test
    public void refusesABadSpan() throws IOException {
        File song = new File(songs, "Ramp.wav");
        writeWav(song, 5);
        SongEditActivity activity = edit(song, "3", "1");
        assertEquals(activity.getString(R.string.start_after_end), text(activity, R.id.edit_message));
        activity = edit(song, "1", "6");
        assertEquals(activity.getString(R.string.span_outside_song, 5.0),
                text(activity, R.id.edit_message));
        assertFalse(ringtones.exists());
    }

    /** 70 MPEG-2.5 layer III frames (8 kbps, 8 kHz: 72 bytes, 72 ms each) behind an ID3v2 tag. */
    @Test
    public void cutsMp3FramesStartingInTheSpan() throws IOException {
        // Frames begin at byte 30, after the ID3 tag, and byte 4 of each frame holds its index k,
        // so a wrong frame in the cut fails the comparison.
        byte[] mp3 = new byte[30 + 70 * 72];
        mp3[0] = 'I';
        mp3[1] = 'D';
        mp3[2] = '3';
        mp3[9] = 20;
        for (int k = 0; k < 70; k++) {
            int at = 30 + k * 72;
            mp3[at] = (byte) 0xFF;
            mp3[at + 1] = (byte) 0xE3;
            mp3[at + 2] = 0x18;
            mp3[at + 4] = (byte) k;
        }
        File song = new File(songs, "Tone.mp3");
        write(song, mp3);
        // Frame k starts at k × 72 ms, so frame 13 at 936 ms begins before the span and frame 42
        // at 3024 ms after it. The cut is frames 14 to 41, 28 × 72 = 2016 bytes.
        edit(song, "1", "3");
        // Frames 14 (1.008 s) to 41 (2.952 s) start within the span.
        assertArrayEquals(Arrays.copyOfRange(mp3, 30 + 14 * 72, 30 + 42 * 72),
                Files.readAllBytes(new File(ringtones, "Tone ringtone.mp3").toPath()));
    }
}
