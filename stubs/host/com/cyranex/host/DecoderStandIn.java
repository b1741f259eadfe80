/*
 * Stand-in for the device's media decoder under Robolectric: tells ShadowMediaPlayer the media
 * info of every data source the app opens, so setDataSource/prepare/start run as on a device.
 * A file path or a content Uri (resolved through the content resolver's _data column) gives the
 * file's duration, read from its WAV header where it has one; a source with no file fails to open.
 */
package com.cyranex.host;

import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

public final class DecoderStandIn {

    /** The length given to a playable file whose duration cannot be read from a header. */
    public static final int UNKNOWN_DURATION_MS = 60000;

    private DecoderStandIn() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(DecoderStandIn::mediaInfo);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource dataSource) {
        File file = fileOf(sourceString(dataSource));
        if (file == null || !file.isFile()) {
            return null;
        }
        return new ShadowMediaPlayer.MediaInfo(durationMs(file), 0);
    }

    private static String sourceString(DataSource dataSource) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(dataSource);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File fileOf(String source) {
        if (source == null) {
            return null;
        }
        if (source.startsWith("content:")) {
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(Uri.parse(source), new String[]{"_data"}, null, null, null)) {
                return cursor != null && cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
            }
        }
        return new File(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
    }

    /** The duration of a WAV file from its fmt and data chunks, or UNKNOWN_DURATION_MS. */
    public static int durationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[12];
            if (in.read(header) < 12 || !new String(header, 0, 4, "US-ASCII").equals("RIFF")
                    || !new String(header, 8, 4, "US-ASCII").equals("WAVE")) {
                return UNKNOWN_DURATION_MS;
            }
            long byteRate = 0;
            byte[] chunk = new byte[8];
            while (in.read(chunk) == 8) {
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = littleEndian(chunk, 4);
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[(int) size];
                    in.readFully(fmt);
                    byteRate = littleEndian(fmt, 8);
                } else if (id.equals("data")) {
                    return byteRate == 0 ? UNKNOWN_DURATION_MS : (int) (size * 1000 / byteRate);
                } else {
                    in.seek(in.getFilePointer() + size);
                }
            }
        } catch (IOException e) {
            return UNKNOWN_DURATION_MS;
        }
        return UNKNOWN_DURATION_MS;
    }

    private static long littleEndian(byte[] bytes, int offset) {
        return (bytes[offset] & 0xffL) | (bytes[offset + 1] & 0xffL) << 8
                | (bytes[offset + 2] & 0xffL) << 16 | (bytes[offset + 3] & 0xffL) << 24;
    }
}
