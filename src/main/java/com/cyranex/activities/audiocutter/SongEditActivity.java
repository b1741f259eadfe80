/*
 * Cuts a ringtone out of a WAV or MPEG audio file. onCreate reads the whole file into audio.
 * readWav then either parses a RIFF file's fmt and data chunks or reports that the file isn't one;
 * in that case mp3Frames lists the MPEG frames, and their play times are summed into duration. A
 * zero duration disables saving. save checks the typed span against duration and writes either a
 * new WAV header plus the chosen PCM bytes, or the chosen MPEG frames copied unchanged. frames is
 * null exactly when the file was a WAV, and that picks the branch.
 */
package com.cyranex.activities.audiocutter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyranex.activities.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Ringtone editor: cuts a span, in seconds, of the WAV or MP3 song in the intent's data (a bare
 * file path) into a new file under <external storage>/Ringtones.
 */
public class SongEditActivity extends Activity {

    /** Bitrates in kbps: MPEG-1 layers I, II, III, then MPEG-2/2.5 layer I, layers II and III. */
    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /**
     * Indexed by the header's 2-bit rate field for MPEG-1. MPEG-2 halves these rates and MPEG-2.5
     * quarters them, e.g. 44100 becomes 22050 or 11025.
     */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private File song;
    private byte[] audio;
    /**
     * Read from the was_get_content_intent extra. When true, save hands the new file back as the
     * activity result.
     */
    private boolean wasGetContentIntent;
    /** WAV format tag, channels, sample rate, bits, block align, PCM offset and PCM length. */
    private int format, channels, sampleRate, bits, blockAlign, dataOffset, dataLength;
    /** MP3 frames as {offset, length, samples, sample rate}; null for a WAV. */
    private List<int[]> frames;
    private double duration;
    private EditText startText, endText;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_edit);
        // MusicSelectActivity sends Uri.parse(<path>), whose text is the path itself.
        song = new File(getIntent().getData().toString());
        wasGetContentIntent = getIntent().getBooleanExtra("was_get_content_intent", false);
        startText = (EditText) findViewById(R.id.start_seconds);
        endText = (EditText) findViewById(R.id.end_seconds);
        message = (TextView) findViewById(R.id.edit_message);
        ((TextView) findViewById(R.id.song_name)).setText(song.getName());
        View save = findViewById(R.id.save_ringtone);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // A file that can't be read is treated as empty, which ends with duration 0 and the
        // unsupported message.
        try {
            audio = Files.readAllBytes(song.toPath());
        } catch (IOException e) {
            audio = new byte[0];
        }
        // A WAV leaves frames null. Any other file makes frames a list, even when no valid frame
        // is found.
        if (!readWav()) {
            frames = mp3Frames(audio);
            for (int[] frame : frames) {
                duration += frame[2] / (double) frame[3];
            }
        }
        // Zero covers an unreadable file, a WAV with no usable data chunk, and a file in which no
        // MPEG frame was found.
        if (duration == 0) {
            message.setText(R.string.unsupported_song);
            save.setEnabled(false);
        } else {
            ((TextView) findViewById(R.id.song_length)).setText(
                    getString(R.string.song_length, duration));
        }
    }

    /** Reads the RIFF chunks of a WAV; false if the song is no WAV. */
    private boolean readWav() {
        if (audio.length < 12 || !new String(audio, 0, 4).equals("RIFF")
                || !new String(audio, 8, 4).equals("WAVE")) {
            return false;
        }
        ByteBuffer b = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN);
        // Chunks are walked by their declared sizes plus a pad byte for odd sizes; a chunk of size
        // 17 at pos 12, for example, puts the next one at 12 + 8 + 17 + 1 = 38.
        for (int pos = 12, size; pos + 8 <= audio.length; pos += 8 + size + (size & 1)) {
            String id = new String(audio, pos, 4);
            size = b.getInt(pos + 4);
            if (id.equals("fmt ")) {
                format = b.getShort(pos + 8);
                channels = b.getShort(pos + 10);
                sampleRate = b.getInt(pos + 12);
                blockAlign = b.getShort(pos + 20);
                bits = b.getShort(pos + 22);
            } else if (id.equals("data") && blockAlign > 0) {
                dataOffset = pos + 8;
                // Clamped to the bytes actually present and rounded down to whole sample frames;
                // size 1003 with blockAlign 4, for example, gives 1000 bytes, or 250 frames.
                dataLength = Math.min(size, audio.length - dataOffset) / blockAlign * blockAlign;
                duration = dataLength / blockAlign / (double) sampleRate;
                break;
            }
        }
        return true;
    }

    /** The MPEG audio frames after any ID3v2 tag, up to the first bad or cut-off header. */
    static List<int[]> mp3Frames(byte[] b) {
        List<int[]> frames = new ArrayList<int[]>();
        int pos = 0;
        if (b.length >= 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            // The ID3v2 size is stored as four 7-bit bytes; bytes 0, 0, 2, 1, for example, give 2
            // << 7 | 1 = 257, so frames start at 10 + 257 = 267, plus 10 more when the footer flag
            // is set.
            pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f))
                    + ((b[5] & 0x10) != 0 ? 10 : 0);
        }
        while (pos + 4 <= b.length) {
            int h = (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8
                    | (b[pos + 3] & 0xff);
            int version = h >>> 19 & 3; // 0 MPEG-2.5, 2 MPEG-2, 3 MPEG-1
            int layer = 4 - (h >>> 17 & 3);
            int bitrateIndex = h >>> 12 & 15;
            int rateIndex = h >>> 10 & 3;
            // Stops at anything that isn't a frame header: a missing 11-bit sync, a reserved
            // version, layer or rate index, or the free and bad bitrate indexes.
            if ((h & 0xffe00000) != 0xffe00000 || version == 1 || layer == 4 || bitrateIndex == 0
                    || bitrateIndex == 15 || rateIndex == 3) {
                break;
            }
            boolean mpeg1 = version == 3;
            int bitrate = 1000 * BITRATES[mpeg1 ? layer - 1 : layer == 1 ? 3 : 4][bitrateIndex];
            int rate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int padding = h >>> 9 & 1;
            int samples = layer == 1 ? 384 : layer == 3 && !mpeg1 ? 576 : 1152;
            int length = layer == 1 ? (12 * bitrate / rate + padding) * 4
                    : samples / 8 * bitrate / rate + padding;
            // A frame cut off by the end of the file is dropped, so duration counts only whole
            // frames.
            if (pos + length > b.length) {
                break;
            }
            frames.add(new int[]{pos, length, samples, rate});
            pos += length;
        }
        return frames;
    }

    /** Checks the span, then writes it to <external storage>/Ringtones and reports the path. */
    private void save() {
        double start, end;
        try {
            start = Double.parseDouble(startText.getText().toString());
            end = Double.parseDouble(endText.getText().toString());
        } catch (NumberFormatException e) {
            message.setText(R.string.bad_number);
            return;
        }
        if (start >= end) {
            message.setText(R.string.start_after_end);
            return;
        }
        // The span must lie inside the song; for a 30 s song, 5 to 31 is refused.
        if (start < 0 || end > duration) {
            message.setText(getString(R.string.span_outside_song, duration));
            return;
        }
        String name = song.getName();
        // The new name keeps the extension, so song.mp3 becomes song ringtone.mp3, and a name
        // without a dot just gets " ringtone" appended.
        int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
        File dir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        File out = new File(dir, name.substring(0, dot) + " ringtone" + name.substring(dot));
        dir.mkdirs();
        // FileOutputStream replaces any earlier file of the same name.
        try (OutputStream os = new FileOutputStream(out)) {
            if (frames == null) {
                // Seconds become sample frames and then bytes. From 1.5 to 3 s at 44100 Hz with
                // blockAlign 4, first is 66150 and length is (132300 - 66150) * 4 = 264600 bytes.
                // The end is clamped to the frames present.
                int first = (int) (start * sampleRate);
                int length = (Math.min((int) (end * sampleRate), dataLength / blockAlign) - first)
                        * blockAlign;
                os.write(wavHeader(length));
                os.write(audio, dataOffset + first * blockAlign, length);
            } else {
                double time = 0;
                for (int[] frame : frames) {
                    // A frame is kept when its start time falls inside the span, so the cut snaps
                    // to frame boundaries. time still advances for skipped frames.
                    if (time >= start && time < end) {
                        os.write(audio, frame[0], frame[1]);
                    }
                    time += frame[2] / (double) frame[3];
                }
            }
        } catch (IOException e) {
            message.setText(getString(R.string.save_failed, e.getMessage()));
            return;
        }
        message.setText(getString(R.string.saved_to, out.getAbsolutePath()));
        // Only a caller that asked for content gets the file's Uri back and sees the screen close.
        // Otherwise the screen stays open for another cut.
        if (wasGetContentIntent) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
            finish();
        }
    }

    /** A 44-byte RIFF header for length bytes of PCM in the song's format. */
    private byte[] wavHeader(int length) {
        // The RIFF size counts the 36 header bytes after that field plus the data. The byte rate
        // is sampleRate times blockAlign, e.g. 44100 * 4 = 176400. The format fields are copied
        // from the source's fmt chunk.
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) format).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) bits)
                .put("data".getBytes()).putInt(length).array();
    }
}
