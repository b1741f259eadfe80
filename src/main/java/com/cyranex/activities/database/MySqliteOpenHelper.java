package com.cyranex.activities.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyranex.activities.dao.PlaylistDAO;

/**
 * Opens the app's database and creates its playlist table.
 */
public class MySqliteOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public MySqliteOpenHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        PlaylistDAO.createTablePlaylist(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PlaylistDAO.createTablePlaylist(db);
    }

    /**
     * The one writable database that every query shares; the helper keeps it open.
     */
    public SQLiteDatabase getDb() {
        return getWritableDatabase();
    }
}
