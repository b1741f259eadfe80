/*
 * Lists the device's songs so one can be opened in the ringtone editor. onCreateView inflates the
 * layout, sends row taps to MusicSelectActivity.startEditor and starts LoadTask. While the task
 * runs, the flipper shows child 1 and MusicSelectActivity.initLayout fills a fresh list on a
 * background thread. Back on the main thread, the task copies the songs into audioArrayList, sets
 * the adapter, and shows child 0 when nothing was read or child 2 otherwise.
 */
package com.cyranex.activities.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.cyranex.activities.R;
import com.cyranex.activities.adapters.MyAdapter;
import com.cyranex.activities.audiocutter.MusicSelectActivity;
import com.cyranex.activities.models.AudioListModel;

import java.util.ArrayList;

/**
 * The ringtone maker in the home: the device's songs, loaded and opened in SongEditActivity by
 * MusicSelectActivity's own query and launch.
 */
public class RingToneFragment extends Fragment {

    /**
     * Backs both the adapter and the tap handler, so a row's position indexes the same song that
     * startEditor receives. It stays empty until onPostExecute fills it.
     */
    private final ArrayList<AudioListModel> audioArrayList = new ArrayList<AudioListModel>();
    private ViewFlipper flipper;
    private ListView matchList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_layout_one, container, false);
        flipper = (ViewFlipper) view.findViewById(R.id.searchWine_flipper);
        matchList = (ListView) view.findViewById(R.id.listView);
        matchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Taps can only reach rows the adapter shows, and those all come from this list,
                // so position is always in range.
                MusicSelectActivity.startEditor(getActivity(), audioArrayList.get(position));
            }
        });
        new LoadTask().execute(getActivity().getApplicationContext());
        return view;
    }

    /** Runs the query off the main thread, then shows the list or the empty text. */
    private class LoadTask extends AsyncTask<Context, Void, ArrayList<AudioListModel>> {

        @Override
        protected void onPreExecute() {
            flipper.setDisplayedChild(1);
        }

        @Override
        protected ArrayList<AudioListModel> doInBackground(Context... context) {
            ArrayList<AudioListModel> songs = new ArrayList<AudioListModel>();
            try {
                MusicSelectActivity.initLayout(context[0], songs);
            } catch (Exception e) {
                // As in MusicSelectActivity, a failed query keeps the rows read before it.
            }
            return songs;
        }

        @Override
        protected void onPostExecute(ArrayList<AudioListModel> songs) {
            // This runs on the main thread, so the list shared with the click listener only
            // changes there. If the query threw partway, songs still holds the rows read before
            // the failure.
            audioArrayList.addAll(songs);
            matchList.setAdapter(new MyAdapter(matchList.getContext(), audioArrayList));
            // An empty result, including a query that failed before its first row, shows child 0
            // instead of the list.
            flipper.setDisplayedChild(songs.isEmpty() ? 0 : 2);
        }
    }
}
