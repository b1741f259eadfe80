/*
 * Defines an activity whose getData queries external storage for the members of the playlist with
 * the fixed id in playlistId, selecting audio id, artist, title and row id, then steps through
 * every row of the cursor.
 */
package com.cyranex.activities.adapters;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

public class PlaylistActivity extends FragmentActivity {

	static long playlistId = 5350;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void getData(){
		Cursor cur;
		String[] proj = { 
				MediaStore.Audio.Playlists.Members.AUDIO_ID,
				MediaStore.Audio.Playlists.Members.ARTIST,
				MediaStore.Audio.Playlists.Members.TITLE,
				MediaStore.Audio.Playlists.Members._ID, 
		};

		cur = getContentResolver().query(
				MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
				proj,
				null,
				null,
				null);
		// startManagingCursor ties the cursor to the activity's lifecycle, so the activity
		// deactivates and closes it.
		startManagingCursor(cur);
		
		while(cur.moveToNext()){
		}
	}
}
