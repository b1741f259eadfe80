package com.cyranex.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyranex.activities.adapters.MyAdapter;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.fragments.MusicFragment;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.utils.PlayerConstants;
import com.cyranex.activities.utils.SongService;
import com.cyranex.activities.utils.UtilFunctions;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An album's songs under its art, title and artist (the extras headerImagePath, headerText,
 * subText and album_id). A tapped song joins the stored playlist and plays on the shared player,
 * as on the songs page.
 */
public class BrowserSubListActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final String TAG = BrowserSubListActivity.class.getSimpleName();

    private final ArrayList<AudioListModel> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_sub_list);
        Bundle extras = getIntent().getExtras();
        MyApplication.getPicasso().load(extras.getString("headerImagePath"))
                .placeholder(R.drawable.default_album_art)
                .into((ImageView) findViewById(R.id.sub_header_image));
        ((TextView) findViewById(R.id.sub_header_title)).setText(extras.getString("headerText"));
        ((TextView) findViewById(R.id.sub_header_artist)).setText(extras.getString("subText"));
        loadSongs(extras.getLong("album_id"));
        ListView list = (ListView) findViewById(R.id.sub_list);
        list.setAdapter(new MyAdapter(this, songs));
        list.setOnItemClickListener(this);
    }

    private void loadSongs(long albumId) {
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.ALBUM_ID + "=? AND " + MediaStore.Audio.Media.IS_MUSIC
                        + "=1", new String[]{String.valueOf(albumId)}, MediaStore.Audio.Media.TITLE)) {
            while (cursor.moveToNext()) {
                AudioListModel song = new AudioListModel();
                song.setAudio_id(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                song.setTrack(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                song.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                song.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
                song.setData(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                song.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                song.setAlbumId(albumId);
                song.setImage(MusicFragment.getAlbumart(albumId).toString());
                songs.add(song);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AudioListModel song = songs.get(position);
        PlayerConstants.SONG_PAUSED = false;
        PlaylistDAO.addOrUpdatePlaylist(song.getAudio_id(), song, PlaylistDAO.getCount());
        PlayerConstants.SONG_NUMBER = PlaylistDAO.getPosition(song.getAudio_id());
        PlayerConstants.SONGS_LIST = PlaylistDAO.getPlaylistNew();
        // The music screen reloads its cover flow of the playlist when it comes back.
        MyApplication.getSharedPreferences().edit().putBoolean("update_list", true).apply();
        MediaPlayer player = MyApplication.getMediaPlayer();
        if (player == null) {
            player = new MediaPlayer();
            MyApplication.setMediaPlayer(player);
        }
        try {
            player.reset();
            player.setDataSource(song.getData());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "Cannot play " + song.getData(), e);
        }
        MyApplication.setCurrentobj(song);
        if (!UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
            startService(new Intent(getApplicationContext(), SongService.class));
        } else {
            PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(
                    PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
        }
    }
}
