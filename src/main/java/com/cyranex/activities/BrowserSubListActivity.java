/*
 * Shows one album's songs. onCreate fills the header from the intent extras, loads the album's
 * music rows from MediaStore into the songs list, and only then binds the list to it. Tapping a
 * row adds that song through PlaylistDAO, sets SONG_PAUSED to false and the update_list preference
 * to true, and broadcasts Common.ACTION_REFRESH with the song's playlist slot for the screen below
 * to play.
 */
package com.cyranex.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyranex.activities.adapters.MyAdapter;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.fragments.MusicFragment;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.models.Common;
import com.cyranex.activities.utils.PlayerConstants;

import java.util.ArrayList;

/**
 * An album's songs under its art, title and artist (the extras headerImagePath, headerText,
 * subText and album_id). A tapped song joins the stored playlist, and the screen below plays it.
 */
public class BrowserSubListActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Filled once by loadSongs and shared with MyAdapter, so a list position indexes it directly
     * in onItemClick.
     */
    private final ArrayList<AudioListModel> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_sub_list);
        Bundle extras = getIntent().getExtras();
        // The default album art shows while the header image loads.
        MyApplication.getPicasso().load(extras.getString("headerImagePath"))
                .placeholder(R.drawable.default_album_art)
                .into((ImageView) findViewById(R.id.sub_header_image));
        ((TextView) findViewById(R.id.sub_header_title)).setText(extras.getString("headerText"));
        ((TextView) findViewById(R.id.sub_header_artist)).setText(extras.getString("subText"));
        // loadSongs runs before the adapter is set, so the list shows every row without any change
        // notification.
        loadSongs(extras.getLong("album_id"));
        ListView list = (ListView) findViewById(R.id.sub_list);
        list.setAdapter(new MyAdapter(this, songs));
        list.setOnItemClickListener(this);
    }

    private void loadSongs(long albumId) {
        // Selects the given album's rows that are flagged as music, ordered by title, with the
        // album id passed as a bound argument. The try-with-resources block closes the cursor even
        // if a column lookup throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.ALBUM_ID + "=? AND " + MediaStore.Audio.Media.IS_MUSIC
                        + "=1", new String[]{String.valueOf(albumId)}, MediaStore.Audio.Media.TITLE)) {
            while (cursor.moveToNext()) {
                AudioListModel song = new AudioListModel();
                // getColumnIndexOrThrow throws when a column is missing instead of returning -1.
                song.setAudio_id(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                song.setTrack(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                song.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                song.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
                song.setData(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                song.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                song.setAlbumId(albumId);
                // Every song of the album gets the same art, derived from the album id.
                song.setImage(MusicFragment.getAlbumart(albumId).toString());
                songs.add(song);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AudioListModel song = songs.get(position);
        PlayerConstants.SONG_PAUSED = false;
        // The current playlist count is passed as the new slot, and PlaylistDAO decides whether
        // the song is added or updated.
        PlaylistDAO.addOrUpdatePlaylist(song.getAudio_id(), song, PlaylistDAO.getCount());
        // The music screen reloads its cover flow of the playlist when it comes back.
        MyApplication.getSharedPreferences().edit().putBoolean("update_list", true).apply();
        // The screen below plays the slot, shows it and tells SongService, as for the playlist
        // screens' taps.
        Intent refresh = new Intent(Common.ACTION_REFRESH);
        // The slot is read back by audio id after the add, so the broadcast carries the slot
        // PlaylistDAO actually holds for the song rather than the count passed above.
        refresh.putExtra("update_song", PlaylistDAO.getPosition(song.getAudio_id()));
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(refresh);
    }
}
