/*
 * Stand-in for the device's media store under Robolectric: a provider for the authority "media"
 * that indexes the audio and video files under one folder into an in-memory SQLite database and
 * answers the app's queries with the caller's own projection, selection and sort order. Files laid
 * out as <folder>/<Artist>/<Album>/<Title>.wav give artist and album; files higher up get
 * "<unknown>". Album art is a cover.jpg/cover.png in the album folder, a video thumbnail a
 * <video name>.jpg/.png beside the video; without one there is none, as on a device.
 */
package com.cyranex.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {

    private static final String UNKNOWN = "<unknown>";

    /** Uri path, table, and the column the Uri's number selects. */
    private static final String[][] ROUTES = {
            {"external/audio/media", "audio", null},
            {"external/audio/media/#", "audio", "_id"},
            {"external/audio/albums", "albums", null},
            {"external/audio/albums/#", "albums", "_id"},
            {"external/video/media", "video", null},
            {"external/video/media/#", "video", "_id"},
            {"external/video/thumbnails", "thumbnails", null},
            {"external/video/thumbnails/#", "thumbnails", "_id"},
            {"external/audio/playlists/#/members", "members", "playlist_id"},
    };
    private static final int ALBUM_ART = ROUTES.length;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < ROUTES.length; i++) {
            MATCHER.addURI("media", ROUTES[i][0], i);
        }
        MATCHER.addURI("media", "external/audio/albumart/#", ALBUM_ART);
    }

    private static final Map<String, String> AUDIO_TYPES = Map.of("wav", "audio/x-wav",
            "mp3", "audio/mpeg", "m4a", "audio/mp4", "ogg", "audio/ogg", "flac", "audio/flac");
    private static final Map<String, String> VIDEO_TYPES = Map.of("mp4", "video/mp4",
            "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm");

    private final Map<Long, File> albumArt = new HashMap<>();
    private SQLiteDatabase db;

    /** Registers a media store holding the audio and video files under folder. */
    public static MediaStoreStandIn install(File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        MediaStoreStandIn store = Robolectric.buildContentProvider(MediaStoreStandIn.class)
                .create(info).get();
        store.index(folder);
        return store;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                + " _display_name TEXT, artist TEXT, album TEXT, album_id INTEGER, album_key TEXT,"
                + " duration INTEGER, is_music INTEGER, _size INTEGER, date_added INTEGER,"
                + " mime_type TEXT)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_key TEXT,"
                + " artist TEXT, album_art TEXT, numsongs INTEGER)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                + " _display_name TEXT, duration INTEGER, _size INTEGER, datetaken INTEGER,"
                + " date_added INTEGER, mime_type TEXT)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT,"
                + " video_id INTEGER, kind INTEGER)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER,"
                + " audio_id INTEGER, play_order INTEGER, _data TEXT, title TEXT, artist TEXT,"
                + " album TEXT, album_id INTEGER, duration INTEGER)");
        return true;
    }

    private void index(File folder) {
        List<File> files = new ArrayList<>();
        collect(folder, files);
        files.sort(null);
        Map<File, Long> albumIds = new HashMap<>();
        for (File file : files) {
            String extension = extensionOf(file);
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            // The title is the file name without its extension, while a device takes it from the
            // file's title tag and falls back to the name only when there is no tag.
            values.put("title", baseName(file));
            values.put("_display_name", file.getName());
            values.put("duration", DecoderStandIn.durationMs(file));
            values.put("_size", file.length());
            values.put("date_added", file.lastModified() / 1000);
            if (VIDEO_TYPES.containsKey(extension)) {
                values.put("mime_type", VIDEO_TYPES.get(extension));
                values.put("datetaken", file.lastModified());
                long videoId = db.insert("video", null, values);
                addThumbnail(file, videoId);
                continue;
            }
            File albumFolder = file.getParentFile();
            boolean inAlbum = !albumFolder.equals(folder);
            String album = inAlbum ? albumFolder.getName() : UNKNOWN;
            String artist = inAlbum && !albumFolder.getParentFile().equals(folder)
                    ? albumFolder.getParentFile().getName() : UNKNOWN;
            Long albumId = albumIds.get(albumFolder);
            if (albumId == null) {
                ContentValues albumValues = new ContentValues();
                albumValues.put("album", album);
                albumValues.put("album_key", MediaStore.Audio.keyFor(album));
                albumValues.put("artist", artist);
                albumId = db.insert("albums", null, albumValues);
                albumIds.put(albumFolder, albumId);
                albumArt.put(albumId, picture(albumFolder, "cover"));
            }
            values.put("artist", artist);
            values.put("album", album);
            values.put("album_id", albumId);
            values.put("album_key", MediaStore.Audio.keyFor(album));
            // Every audio file counts as music here, while a device leaves is_music at 0 for files
            // in ringtone, alarm and notification folders.
            values.put("is_music", 1);
            values.put("mime_type", AUDIO_TYPES.get(extension));
            db.insert("audio", null, values);
        }
        // numsongs is counted only once, here, so later inserts and deletes on the audio Uris
        // leave it unchanged, while a device's albums table follows the audio rows.
        db.execSQL("UPDATE albums SET numsongs ="
                + " (SELECT count(*) FROM audio WHERE album_id = albums._id)");
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (AUDIO_TYPES.containsKey(extensionOf(child))
                    || VIDEO_TYPES.containsKey(extensionOf(child))) {
                files.add(child);
            }
        }
    }

    private void addThumbnail(File video, long videoId) {
        File picture = picture(video.getParentFile(), baseName(video));
        if (picture != null) {
            ContentValues values = new ContentValues();
            values.put("_data", picture.getAbsolutePath());
            values.put("video_id", videoId);
            values.put("kind", MediaStore.Video.Thumbnails.MINI_KIND);
            db.insert("thumbnails", null, values);
        }
    }

    private static File picture(File folder, String baseName) {
        for (String extension : new String[]{".jpg", ".png"}) {
            File file = new File(folder, baseName + extension);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private static String extensionOf(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    private static String baseName(File file) {
        String name = file.getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int route = route(uri);
        return db.query(ROUTES[route][1], projection, narrow(route, selection),
                narrowArgs(route, uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int route = route(uri);
        values = new ContentValues(values);
        // Only the Uri's number is added, so on a playlist members insert the title, artist and
        // other audio columns stay as the caller sent them, where a device fills them in from the
        // audio row.
        if (ROUTES[route][2] != null) {
            values.put(ROUTES[route][2], numberOf(route, uri));
        }
        return ContentUris.withAppendedId(uri, db.insert(ROUTES[route][1], null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int route = route(uri);
        return db.delete(ROUTES[route][1], narrow(route, selection),
                narrowArgs(route, uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int route = route(uri);
        return db.update(ROUTES[route][1], values, narrow(route, selection),
                narrowArgs(route, uri, selectionArgs));
    }

    private static int route(Uri uri) {
        int route = MATCHER.match(uri);
        if (route < 0 || route == ALBUM_ART) {
            throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri);
        }
        return route;
    }

    private static String narrow(int route, String selection) {
        String column = ROUTES[route][2];
        return column == null ? selection : DatabaseUtils.concatenateWhere(selection, column + "=?");
    }

    private static String[] narrowArgs(int route, Uri uri, String[] selectionArgs) {
        return ROUTES[route][2] == null ? selectionArgs : DatabaseUtils.appendSelectionArgs(
                selectionArgs, new String[]{numberOf(route, uri)});
    }

    private static String numberOf(int route, Uri uri) {
        return uri.getPathSegments().get(Arrays.asList(ROUTES[route][0].split("/")).indexOf("#"));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only album art can be opened here, while a device also opens the media file behind an
        // audio or video item Uri.
        File art = MATCHER.match(uri) == ALBUM_ART ? albumArt.get(ContentUris.parseId(uri)) : null;
        if (art == null) {
            throw new FileNotFoundException("No album art for " + uri);
        }
        return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
