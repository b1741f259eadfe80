/*
 * Shows the stored playlist in a swipe-enabled list, lets the user play a row, and removes rows
 * through swipe or multi-select delete. initView starts a background task that reads the playlist
 * table, and its completion calls setData on the main thread, which picks the flipper page:
 * loading, the list, or the empty view. A tap broadcasts the row position, sets
 * PlayerConstants.SONG_NUMBER and starts or signals SongService. After a removal,
 * setDataBackPressed rereads the table and compares it with the count captured at load.
 */
package com.cyranex.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.models.Common;
import com.cyranex.activities.playlist.ListViewAdapter;
import com.cyranex.activities.utils.PlayerConstants;
import com.cyranex.activities.utils.SongService;
import com.cyranex.activities.utils.UtilFunctions;
import com.cyranex.activities.views.swipe_menu_listview.SwipeMenu;
import com.cyranex.activities.views.swipe_menu_listview.SwipeMenuCreator;
import com.cyranex.activities.views.swipe_menu_listview.SwipeMenuItem;
import com.cyranex.activities.views.swipe_menu_listview.SwipeMenuListView;

import java.util.ArrayList;

public class PlayListFragment extends Fragment {
    private Activity activity;
    protected static final String TAG = PlayListFragment.class.getSimpleName();
    /**
     * Holds the instance handed out by getInstance; it is never cleared here.
     */
    private static PlayListFragment mInstance;

    private ViewFlipper flipper;
    Handler handler;
    SwipeMenuListView listView;
    ListViewAdapter listviewadapter;
    Context mContext;
    ImageView back_button;

    /**
     * Replaced wholesale by getDataFromDB; the adapter built in setData is given this list.
     */
    ArrayList<AudioListModel> list =   new ArrayList<>();
    /**
     * Row count recorded at load; setDataBackPressed compares the table against it to decide
     * whether to rewrite it.
     */
    int size=0;

    /**
     *
     * @return an instance of PlayListFragment
     */
    public static PlayListFragment getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (mInstance == null)
            mInstance = new PlayListFragment();
        return mInstance;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentplaylist_main, container, false);
        initView(view);
        return view;
    }


    private void initView(View pageView) {
        // Uses the application context rather than the activity.
        mContext=MyApplication.getContext();
        handler  = new Handler();
        flipper = (ViewFlipper) pageView.findViewById(R.id.playlist_flipper);
        listView = (SwipeMenuListView) pageView.findViewById(R.id.lv_add_family_member);
        listView.setSwipeDirection(1);
        setSwipeMenuCreator();
        // Child 0 stays visible until the background load finishes and setData picks child 1 or 2.
        flipper.setDisplayedChild(0);

        // The table is read off the main thread; setData must wait for it because it reads list.
        new GetAudioListAsynkTask().execute();
    }

    private void setSwipeMenuCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Every row gets one delete action as its swipe menu.
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC6, 0x05, 0x15)));
                // For example, on a screen with density 2.0, 80 dp becomes 160 pixels.
                deleteItem.setWidth(dp2px(80));
                deleteItem.setIcon(R.drawable.btn_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }

    private int dp2px(int dp) {
        // The float from applyDimension is truncated, so 80 dp at density 1.5 gives exactly 120,
        // while fractional results drop their remainder.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources()
                        .getDisplayMetrics());
    }



    /**
     * This method is used to get data list from local data base.
     *
     */
    public void getDataFromDB() {
        // Runs on the background thread through GetAudioListAsynkTask, so it touches no views.
        list=PlaylistDAO.getPlaylistNew();
        size= list.size();

    }

    /**
     * This method is used to set Data
     *
     */

    public void setData(){
        // An empty or null list shows flipper child 2 instead of the list.
        if (list!=null&&list.size()>0) {

            activity.getLayoutInflater().inflate(R.layout.header_view, null);
            flipper.setDisplayedChild(1);
            listviewadapter = new ListViewAdapter(activity,R.layout.listview_item, list);
            listView.setAdapter(listviewadapter);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // Here you can do something when items are selected/de-selected,
                    // such as update the title in the CAB
                    final int checkedCount = listView.getCheckedItemCount();
                    // For example, three checked rows give the title "3 Selected".
                    mode.setTitle(checkedCount + " Selected");
                    // The adapter keeps its own selection set, which the delete action reads.
                    listviewadapter.toggleSelection(position);
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Respond to clicks on the actions in the CAB
                    switch (item.getItemId()) {
                        case R.id.delete:
                            SparseBooleanArray selected = listviewadapter.getSelectedIds();//Get selected ids

                            //Loop all selected ids
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                // SparseBooleanArray keys are positions in ascending order, so
                                // walking from the end removes higher positions first and the
                                // lower positions still point at the right items.
                                if (selected.valueAt(i)) {
                                    //Get selected AudioListModel
                                    AudioListModel selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                    //Remove selected items following the ids
                                    listviewadapter.remove(selecteditem);
                                }
                            }
                            //Persist changes and close CAB
                            setDataBackPressed();
                            // Ending the mode runs onDestroyActionMode, which clears the adapter's
                            // selection.
                            mode.finish();
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Inflate the menu for the CAB
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.activity_main, menu);
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Here you can make any necessary updates to the activity when
                    // the CAB is removed. By default, selected items are deselected/unchecked.
                    listviewadapter.removeSelection();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Here you can perform updates to the CAB due to
                    // an invalidate() request
                    return false;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (listviewadapter != null) {
                        AudioListModel obj = listviewadapter.getItem(position);
                        // Tapped row position is sent both to any screen listening for the refresh
                        // action and directly to the player state.
                        if (obj instanceof AudioListModel) {
                            Intent listRefresh = new Intent(Common.ACTION_REFRESH);
                            listRefresh.putExtra("update_song", position);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(listRefresh);
                            // The music screen that takes the broadcast is gone while this page
                            // shows, so SongService is told of the slot here too.
                            PlayerConstants.SONG_NUMBER = position;
                            // A stopped service is started; a running one is poked through
                            // SONG_CHANGE_HANDLER with an empty message.
                            if (!UtilFunctions.isServiceRunning(SongService.class.getName(), activity.getApplicationContext())) {
                                activity.startService(new Intent(activity.getApplicationContext(), SongService.class));
                            } else {
                                PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                            }
                        }
                    }
                }
            });

            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                    // Reads from the list view's own adapter, so anything that is not an
                    // AudioListModel is ignored.
                    Object object = listView.getAdapter().getItem(position);
                    if (object != null) {
                        if (object instanceof AudioListModel) {
                            AudioListModel audio = (AudioListModel) object;

                            if (listviewadapter != null) {
                                listviewadapter.remove(audio);
                                // Same follow-up as the multi-select delete.
                                setDataBackPressed();
                            }
                        }
                    }
                    return false;

                }
            });
        } else {
            flipper.setDisplayedChild(2);
        }
    }

    private void setDataBackPressed() {
        // Reads the table again rather than using the adapter contents.
        ArrayList<AudioListModel> list=PlaylistDAO.getPlaylistNew();
        // The table is rewritten only when its current row count differs from the count recorded
        // when the page loaded.
        if (size != list.size()) {
            PlaylistDAO.emptyTablePlayList(MyApplication.getDb());
            PlaylistDAO.insertPlaylistArray(list);
            // Points the current song at the last index of the list just read; an empty table
            // gives -1.
            PlayerConstants.SONG_NUMBER = list.size() - 1;
            // commit writes the flag synchronously before returning.
            MyApplication.getSharedPreferences().edit().putBoolean("update_list", true).commit();
        }
    }



    /**
     * This task is used to get data from local data-base.
     *
     */
    private class GetAudioListAsynkTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(final Void... params) {
            // Runs off the main thread and fills list and size before onPostExecute.
            getDataFromDB();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so setData can change the flipper and the
            // list view here.
            setData();

        }
    }


}
