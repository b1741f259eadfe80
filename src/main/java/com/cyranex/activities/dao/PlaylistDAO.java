/*
 * Stores a playlist of audio tracks in a single SQLite table and maps its rows to and from
 * AudioListModel objects. Table setup, clearing, dropping and single-row deletes use the
 * SQLiteDatabase passed in, while reads, counts and inserts go through the shared handle from
 * MyApplication.getDb(). Each row carries a track's metadata, its audio_id and a position number;
 * writes use the audio_id as the lookup key. Reads can return the list by row id, one row by
 * position, or the position for an audio_id. Most reads log or print an exception and return an
 * empty, zero or null result.
 */
package com.cyranex.activities.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.models.AudioListModel;

import java.util.ArrayList;

public class PlaylistDAO {
    public static final String TAG = PlaylistDAO.class.getSimpleName();

    /**
     * Every query in the class builds its SQL from these constants, so renaming a column here
     * changes the schema and every query together.
     */
    private static final String TABLE_NAME_PLAYLIST = "playlist";

    private static final String COLUMN_id = "id";
    private static final String COLUMN_album = "album";
    private static final String COLUMN_track = "track";
    private static final String COLUMN_data = "data";
    private static final String COLUMN_albumId = "albumId";
    private static final String COLUMN_duration = "duration";
    private static final String COLUMN_image = "image";
    private static final String COLUMN_position_id = "position";
    private static final String COLUMN_artist = "artist";
    private static final String COLUMN_audio_id = "audio_id";

    /**
     * Creates the playlist table
     *
     * @param db
     */
    public static void createTablePlaylist(SQLiteDatabase db) {
        try {
            // With AUTOINCREMENT, SQLite gives each new row an id larger than any it has used in
            // this table. This keeps the id ordering in getPlaylist and getPlaylistNew matched to
            // insertion order, even after deletes.
            String CREATE_TABLE_PLAYLIST = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME_PLAYLIST + " ("
                    + COLUMN_id + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE DEFAULT 0,"
                    + COLUMN_album + " VARCHAR,"
                    + COLUMN_track + " VARCHAR,"
                    + COLUMN_data + " VARCHAR,"
                    + COLUMN_albumId + " INTEGER DEFAULT 0,"
                    + COLUMN_duration + " INTEGER DEFAULT 0,"
                    + COLUMN_image + " VARCHAR,"
                    + COLUMN_audio_id + " INTEGER DEFAULT 0,"
                    + COLUMN_artist + " VARCHAR,"
                    + COLUMN_position_id + " INTEGER DEFAULT 0"
                    + ");";
            db.execSQL(CREATE_TABLE_PLAYLIST);
        } catch (Exception e) {
            // A failure here is only logged, so the caller carries on as if the table exists.
            Log.e(TAG, "Exception: ", e);
        }
    }

    /**
     * Returns the number of rows in the playlist table, or 0 if the cursor is null, has no row or
     * throws.
     */
    public static int getCount() {
        int no = 0;
        // The alias "count" is the name that getColumnIndex looks up below; without it the lookup
        // would not find the column.
        String query = "select count(*) count from "
                + TABLE_NAME_PLAYLIST;
        Cursor cur = MyApplication.getDb().rawQuery(query, null);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    no = cur.getInt(cur.getColumnIndex("count"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cur.close();
            }
        }
        return no;
    }

    /**
     * To deleting table data
     *
     * @param db
     */
    public static void emptyTablePlayList(SQLiteDatabase db) {
        // Passing a null where clause deletes every row but keeps the table. SQLite still
        // remembers the highest AUTOINCREMENT id, so later ids continue from it.
        db.delete(TABLE_NAME_PLAYLIST, null, null);
    }

    /**
     * To dropping table
     *
     * @param db
     */
    public static void dropTablePlayList(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PLAYLIST);
    }

    /**
     * Returns all rows newest first. For example, rows with ids 1, 2 and 3 come back in the order
     * 3, 2, 1. The position column is not copied into the models.
     */
    public static ArrayList<AudioListModel> getPlaylist() {
        ArrayList<AudioListModel> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME_PLAYLIST
                + " ORDER BY " + COLUMN_id + "  DESC";
        Cursor cur = MyApplication.getDb().rawQuery(query, null);
        if (cur != null) {
            try {
                // If a column read throws partway through, the catch logs it and the rows built so
                // far are still returned.
                while (cur.moveToNext()) {
                    AudioListModel audioListModel = new AudioListModel();
                    audioListModel.setArtist(cur.getString(cur.getColumnIndex(COLUMN_artist)));
                    audioListModel.setId(cur.getInt(cur.getColumnIndex(COLUMN_id)));
                    audioListModel.setAlbum(cur.getString(cur.getColumnIndex(COLUMN_album)));
                    audioListModel.setTrack(cur.getString(cur.getColumnIndex(COLUMN_track)));
                    audioListModel.setImage(cur.getString(cur.getColumnIndex(COLUMN_image)));
                    audioListModel.setData(cur.getString(cur.getColumnIndex(COLUMN_data)));
                    audioListModel.setAlbumId(cur.getLong(cur.getColumnIndex(COLUMN_albumId)));
                    audioListModel.setDuration(cur.getInt(cur.getColumnIndex(COLUMN_duration)));
                    audioListModel.setAudio_id(cur.getInt(cur.getColumnIndex(COLUMN_audio_id)));

                    list.add(audioListModel);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: ", e);
            } finally {
                cur.close();
            }
        }
        return list;
    }

    /**
     * Same mapping as getPlaylist but in ascending id order. After one insertPlaylistArray call on
     * an empty table, this matches the order of positions 0 to n-1.
     */
    public static ArrayList<AudioListModel> getPlaylistNew() {
        ArrayList<AudioListModel> list = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME_PLAYLIST + " ORDER BY " + COLUMN_id;
        Cursor cur = MyApplication.getDb().rawQuery(query, null);
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    AudioListModel audioListModel = new AudioListModel();
                    audioListModel.setArtist(cur.getString(cur.getColumnIndex(COLUMN_artist)));
                    audioListModel.setId(cur.getInt(cur.getColumnIndex(COLUMN_id)));
                    audioListModel.setAlbum(cur.getString(cur.getColumnIndex(COLUMN_album)));
                    audioListModel.setTrack(cur.getString(cur.getColumnIndex(COLUMN_track)));
                    audioListModel.setImage(cur.getString(cur.getColumnIndex(COLUMN_image)));
                    audioListModel.setData(cur.getString(cur.getColumnIndex(COLUMN_data)));
                    audioListModel.setAlbumId(cur.getLong(cur.getColumnIndex(COLUMN_albumId)));
                    audioListModel.setDuration(cur.getInt(cur.getColumnIndex(COLUMN_duration)));
                    audioListModel.setAudio_id(cur.getInt(cur.getColumnIndex(COLUMN_audio_id)));

                    list.add(audioListModel);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: ", e);
            } finally {
                cur.close();
            }
        }
        return list;
    }

    /**
     * Returns null when no row has this position, or when the read throws before the model is
     * created.
     */
    public static AudioListModel getPlaylistObjectForSong(int position) {

        AudioListModel audioListModel = null;


        /**

         * Reads the first record at the given playlist position

         */
        String query = "SELECT * FROM " + TABLE_NAME_PLAYLIST + " WHERE " + COLUMN_position_id + " = '" + position + "'";
        // The position is compared with a quoted literal such as '3'. SQLite gives that literal
        // the column's integer affinity, so it matches the stored number 3.
        Cursor cur = MyApplication.getDb().rawQuery(query, null);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    audioListModel = new AudioListModel();
                    audioListModel.setArtist(cur.getString(cur.getColumnIndex(COLUMN_artist)));
                    audioListModel.setId(cur.getInt(cur.getColumnIndex(COLUMN_id)));
                    audioListModel.setAlbum(cur.getString(cur.getColumnIndex(COLUMN_album)));
                    audioListModel.setTrack(cur.getString(cur.getColumnIndex(COLUMN_track)));
                    audioListModel.setImage(cur.getString(cur.getColumnIndex(COLUMN_image)));
                    audioListModel.setData(cur.getString(cur.getColumnIndex(COLUMN_data)));
                    audioListModel.setAlbumId(cur.getLong(cur.getColumnIndex(COLUMN_albumId)));
                    audioListModel.setDuration(cur.getInt(cur.getColumnIndex(COLUMN_duration)));
                    audioListModel.setAudio_id(cur.getInt(cur.getColumnIndex(COLUMN_audio_id)));
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: ", e);
            } finally {
                cur.close();
            }
        }
        return audioListModel;

    }


    /**
     * Upsert keyed by audio_id. A matching row has all its fields overwritten and keeps its
     * position; otherwise a new row is inserted at pos. The stored audio_id comes from the model,
     * not from the audioid argument.
     */
    public static void addOrUpdatePlaylist(int audioid, AudioListModel audioListModel, int pos) {

        boolean isExists = false;
        String query = "SELECT * FROM " + TABLE_NAME_PLAYLIST
                + " WHERE " + COLUMN_audio_id + "=" + audioid;
        Cursor cur = MyApplication.getDb().rawQuery(query, null);
        // Only the existence of a row is checked here. The update below applies to every row whose
        // audio_id equals audioid.
        if (cur != null && cur.moveToFirst()) {
            isExists = true;
        }
        if (cur != null) {
            cur.close();
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_artist, audioListModel.getArtist());
        values.put(COLUMN_album, audioListModel.getAlbum());
        values.put(COLUMN_track, audioListModel.getTrack());
        values.put(COLUMN_image, audioListModel.getImage());
        values.put(COLUMN_data, audioListModel.getData());
        values.put(COLUMN_albumId, audioListModel.getAlbumId());
        values.put(COLUMN_duration, audioListModel.getDuration());
        values.put(COLUMN_audio_id, audioListModel.getAudio_id());
        // Leaving position out of the ContentValues is what makes an update keep the stored
        // position. Only the listed columns are rewritten.
        if (!isExists)
            values.put(COLUMN_position_id, pos);

        if (isExists) {
            MyApplication.getDb().update(TABLE_NAME_PLAYLIST, values, "" + COLUMN_audio_id + "=" + audioid, null);
            Log.d(TAG, "playlist updated");
        } else {
            MyApplication.getDb().insert(TABLE_NAME_PLAYLIST, null, values);
            Log.d(TAG, "playlist added");
        }
    }

    /**
     * Inserts one row per model, giving each the position equal to its list index (0, 1, 2, ...).
     * The table is not cleared first, so rows already there keep their own positions next to the
     * new ones. A null or empty list does nothing.
     */
    public static void insertPlaylistArray(ArrayList<AudioListModel> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AudioListModel audioListModel = list.get(i);
                ContentValues values = new ContentValues();
                values.put(COLUMN_artist, audioListModel.getArtist());
                values.put(COLUMN_album, audioListModel.getAlbum());
                values.put(COLUMN_track, audioListModel.getTrack());
                values.put(COLUMN_image, audioListModel.getImage());
                values.put(COLUMN_data, audioListModel.getData());
                values.put(COLUMN_albumId, audioListModel.getAlbumId());
                values.put(COLUMN_duration, audioListModel.getDuration());
                values.put(COLUMN_audio_id, audioListModel.getAudio_id());
                // For example, the third model in the list gets position 2.
                values.put(COLUMN_position_id, i);

                MyApplication.getDb().insert(TABLE_NAME_PLAYLIST, null, values);
                Log.d(TAG, "playlist added");
            }
        }
    }


    /**
     * To deleting table row
     *
     * @param db
     */
    public static void emptyPlaylistRow(SQLiteDatabase db, int audioid) {
        String where;
        Log.d(TAG, "emptyPlaylistRow");
        where = "" + COLUMN_audio_id + "=" + audioid;
        db.delete(TABLE_NAME_PLAYLIST, where, null);
    }


    // for getting current playing position from playlist

    public static int getPosition(int audioid) {
        int position = 0;
        String query = "SELECT " + COLUMN_position_id + " FROM " + TABLE_NAME_PLAYLIST
                + " WHERE " + COLUMN_audio_id + "=" + audioid;

        Cursor cur = MyApplication.getDb().rawQuery(query, null);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    position = cur.getInt(cur.getColumnIndex(COLUMN_position_id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cur.close();
            }
        }

        return position;
    }


}
