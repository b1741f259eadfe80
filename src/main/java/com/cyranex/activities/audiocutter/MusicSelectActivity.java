/*
 * Lists the device's music tracks from the MediaStore and opens an editor on the one the user
 * taps. onCreate wires the list's click handler and starts a background task. The task fills
 * audioArrayList in place through the static initLayout, then on the main thread setData either
 * wraps that list in a MyAdapter and shows it, or shows the empty view. A tap hands the tapped
 * row's AudioListModel to startEditor, which launches SongEditActivity on its file path.
 */
package com.cyranex.activities.audiocutter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyranex.activities.R;
import com.cyranex.activities.adapters.MyAdapter;
import com.cyranex.activities.models.AudioListModel;

import java.util.ArrayList;

public class MusicSelectActivity extends Activity {
	protected static final String TAG = MusicSelectActivity.class
			.getSimpleName();
	/**
	 * Sent with every editor intent under the extra key was_get_content_intent.
	 */
	private static boolean mWasGetContentIntent;
	private MyAdapter adapter;
	static Context mContext;
	private ViewFlipper flipper;
	private TextView noMatchText;
	private ListView matchList;
	private ArrayList<AudioListModel> audioArrayList = new ArrayList<AudioListModel>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_layout_one);
		// initLayout reads this static field on the background thread to pass to getAlbumart, so
		// it is set before init starts the task.
		mContext = MusicSelectActivity.this;
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static field must not keep this activity once it is gone.
		if (mContext == this)
			mContext = null;
	}

	private void init() {
		matchList = (ListView) findViewById(R.id.listView);

		flipper = (ViewFlipper) findViewById(R.id.searchWine_flipper);
		noMatchText = (TextView) findViewById(R.id.no_wine_match_TextView);
		matchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {

				// adapter stays null until setData finds at least one row, so taps before then do
				// nothing.
				if (adapter != null) {
					Object obj = adapter.getItem(position);
					if (obj instanceof AudioListModel) {
						startEditor(MusicSelectActivity.this, (AudioListModel) obj);
					}
				}

			}
		});

		// Only the MediaStore query runs off the main thread; flipper and adapter are touched in
		// onPreExecute and onPostExecute, which run on the main thread.
		new GetAudioListAsynkTask(getApplicationContext()).execute();

	}

	private class GetAudioListAsynkTask extends AsyncTask<Void, Void, Boolean> {
		private Context context;

		public GetAudioListAsynkTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Flipper child 1 is shown while the query runs; setData later switches to child 2
			// when there are rows or child 0 when there are none.
			flipper.setDisplayedChild(1);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				initLayout(MusicSelectActivity.this, audioArrayList);

			} catch (Exception e) {
				// Any failure during the query is logged and returns false here, and the list
				// keeps whatever rows were added before it.
				Log.e(TAG, "song list not read in full", e);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// An adapter from an earlier run is refreshed first, though setData then replaces it
			// whenever rows exist.
			if (adapter != null)
				adapter.notifyDataSetChanged();

			setData();
		}

	}

	private void setData() {
		Log.d(TAG, "setData");
		if (audioArrayList != null && audioArrayList.size() != 0) {
			flipper.setDisplayedChild(2);
			adapter = new MyAdapter(MusicSelectActivity.this, audioArrayList);
			matchList.setAdapter(adapter);

			adapter.notifyDataSetChanged();
		} else {
			// Reached both when the device has no music and when the query failed before adding
			// any row.
			flipper.setDisplayedChild(0);

		}
	}

	/** Fills audioArrayList with the device's music; RingToneFragment shares it. */
	public static void initLayout(Context context, ArrayList<AudioListModel> audioArrayList) {
		// The list is cleared and refilled in place, so a repeated call does not append duplicates
		// and the caller's reference sees the new rows.
		if (audioArrayList != null && audioArrayList.size() > 0)
			audioArrayList.clear();

		final Uri SONG_URI = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		// Keeps only rows whose is_music column is 1.
		final String song_select = "is_music=1";

		Cursor cur = context.getContentResolver().query(
				SONG_URI, // Query the content uri
				null, // The columns to return
				song_select,
				null, // The arguments to the where clause
				null // Order the results
				);

		// The cursor is closed in the finally, even when a row fails to read.
		try {
		while (cur.moveToNext()) {
			AudioListModel audioListModel = new AudioListModel();
			/* take the name of artist of each song */
			String artistName = cur.getString(cur
					.getColumnIndexOrThrow(AudioColumns.ARTIST));
			String album = cur.getString(cur
					.getColumnIndexOrThrow(AudioColumns.ALBUM));
			String track = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			// The title falls back in order from TITLE to the extra.title column to DISPLAY_NAME,
			// each step taken only when the previous string is empty.
			if (track.isEmpty()) {
				track = cur.getString(cur
						.getColumnIndex("android.intent.extra.title"));
			}
			if (track.isEmpty()) {
				track = cur.getString(cur
						.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
			}
			String data = cur.getString(cur
					.getColumnIndexOrThrow(AudioColumns.DATA));

			Long albmId = cur.getLong(cur
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
			int audioId = cur.getInt(cur
					.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			int duration = cur.getInt(cur
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			// This value is read but not stored in the model.
			int album_key = cur.getInt((cur
					.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_KEY)));
			Uri uri_new = getAlbumart(mContext, albmId);
			audioListModel.setArtist(artistName);
			audioListModel.setAlbum(album);
			audioListModel.setTrack(track);
			audioListModel.setData(data);
			audioListModel.setAlbumId(albmId);
			audioListModel.setDuration(duration);
			audioListModel.setImage(uri_new.toString());
			audioListModel.setAudio_id(audioId);

			audioArrayList.add(audioListModel);

		}
		} finally {
			cur.close();
		}
	}

	static public Uri getAlbumart(Context context, Long album_id) {
		Uri uri = null;
		try {
			final Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");
			uri = ContentUris.withAppendedId(sArtworkUri, album_id);
		} catch (Error er) {
		} catch (Exception e) {
		}
		return uri;
	}

	/** Opens SongEditActivity on the song; RingToneFragment shares it. */
	public static void startEditor(Context context, AudioListModel aud) {
		// The DATA column holds the file path, which is parsed as-is into the intent's data URI.
		String filename = aud.getData();
		Log.e(TAG, "song path " + filename);
		// Create an edit intent and dispatch it.
		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(filename));

		intent.putExtra("was_get_content_intent", mWasGetContentIntent);
		// Naming the package and class makes the intent explicit, so it goes only to
		// SongEditActivity despite the generic ACTION_EDIT.
		intent.setClassName("com.cyranex.activities",
				"com.cyranex.activities.audiocutter.SongEditActivity");
		context.startActivity(intent);
	}

}
