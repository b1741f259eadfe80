/*
 * Shows the stored playlist: the rows are loaded from the database on a background task, then a
 * ViewFlipper switches from the loading screen to the list or to an empty screen. Rows are deleted
 * through a multi-choice action mode or through the onDelete callback. Each removal goes through
 * the adapter, which also deletes the database row. setDataBackPressed then compares the stored
 * count with the count read at load time; if they differ, it rewrites the table, points the
 * current song number at the last index and sets an "update_list" preference flag. Tapping a row
 * broadcasts its position locally, and leaving by the back key or the back button runs the same
 * sync before finishing.
 */
package com.cyranex.activities.playlist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.interfaces.DeleteOverride;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.models.Common;
import com.cyranex.activities.utils.PlayerConstants;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener,DeleteOverride {
    ListView listView;
    ListViewAdapter listviewadapter;
    /**
     * Replaced by the database result on load and then shared with the adapter, so adapter
     * removals shrink this list as well.
     */
    ArrayList<AudioListModel> list = new ArrayList<AudioListModel>();
    /**
     * The count at load time, never updated after deletions. For example, loading 5 and deleting 2
     * leaves 3 stored; since 3 differs from 5, the sync runs, and it runs again after every later
     * deletion.
     */
    int size = 0;
    ImageView back_button;
    Context mContext;
    Handler handler;
   private ViewFlipper flipper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_main);
        mContext = MyApplication.getContext();
        handler = new Handler();
        flipper = (ViewFlipper)findViewById(R.id.playlist_flipper);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);


        // Child 0: loading, 1: list, 2: empty playlist
        flipper.setDisplayedChild(0);
        // The database read runs off the main thread; setData runs afterwards on the UI thread in
        // onPostExecute, so the views are touched only there.
        new GetAudioListAsynkTask().execute();

    }



    /**
     * Runs on the background thread and records the loaded count in size for later comparison.
     */
    public void getDataFromDB() {
        list = PlaylistDAO.getPlaylistNew();
        size = list.size();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setData() {
        listView = (ListView) findViewById(R.id.listview);
        // A null or empty result shows the empty screen and creates no adapter, which is why the
        // later callbacks check listviewadapter for null.
        if (list != null && list.size()>0) {
            getLayoutInflater().inflate(R.layout.header_view, null);
            flipper.setDisplayedChild(1);
            listviewadapter = new ListViewAdapter(this, R.layout.listview_item, list);
            listView.setAdapter(listviewadapter);
            // Modal multi-choice mode starts the contextual action bar on a long press, and each
            // check change is reported to the listener below.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                      long id, boolean checked) {
                    // Capture total checked items
                    final int checkedCount = listView.getCheckedItemCount();
                    // Set the CAB title according to total checked items
                    mode.setTitle(checkedCount + " Selected");
                    // Calls toggleSelection method from ListViewAdapter Class
                    listviewadapter.toggleSelection(position);
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.delete:
                            SparseBooleanArray selected = listviewadapter
                                    .getSelectedIds();
                            // Keys come out in ascending order, so walking from the end removes
                            // higher positions first and lower keys still point at their items.
                            // With [a,b,c,d] and positions 1 and 3 selected, d goes first and then
                            // b; going forward would remove b, after which index 3 would be out of
                            // range.
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    AudioListModel selecteditem = listviewadapter
                                            .getItem(selected.keyAt(i));
                              listviewadapter.remove(selecteditem);
                                }
                            }
                            // The stored playlist is synced once, after all selected rows are
                            // gone.
                            setDataBackPressed();

                            // Close CAB
                            mode.finish();
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Supplies the menu that holds the delete action handled above.
                    mode.getMenuInflater().inflate(R.menu.activity_main, menu);
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Runs on every exit from the mode, including mode.finish() after a delete, so
                    // the adapter's selection never outlives the action bar.
                    listviewadapter.removeSelection();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // False tells the framework the menu was not changed.
                    return false;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (listviewadapter != null) {
                        Object obj = listviewadapter.getItem(position);
                        if (obj instanceof AudioListModel) {
                            Intent updatingNowPlayingList = new Intent(
                                    Common.ACTION_REFRESH);
                            // The receiver gets the tapped row's position under "update_song", not
                            // the item itself.
                            updatingNowPlayingList.putExtra("update_song", position);
                            LocalBroadcastManager.getInstance(getApplicationContext())
                                    .sendBroadcast(updatingNowPlayingList);
                        }
                    }
                }
            });
        } else {
            flipper.setDisplayedChild(2);
        }
    }

    /**
     * Rereads the table. Only when its count differs from the load-time count does it empty the
     * table and reinsert the rows it just read. It then sets SONG_NUMBER to the last index, which
     * is -1 if the list is now empty. The flag is written with commit, so it is saved before this
     * returns.
     */
    private void setDataBackPressed() {
        ArrayList<AudioListModel> list = PlaylistDAO.getPlaylistNew();
        if (size != list.size()) {
            PlaylistDAO.emptyTablePlayList(MyApplication.getDb());
            PlaylistDAO.insertPlaylistArray(list);
            PlayerConstants.SONG_NUMBER = list.size() - 1;
            MyApplication.getSharedPreferences().edit().putBoolean("update_list", true).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setDataBackPressed();
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() ==  R.id.back_button) {
            setDataBackPressed();
            finishActivity();
        }

    }

    /**
     * overridePendingTransition has to follow finish() for the exit to use these animations.
     */
    private void finishActivity() {
        this.finish();
        overridePendingTransition(R.anim.steady_animation,
                R.anim.out_from_bottom);
    }

    @Override
    public void onDelete(View view,int position) {
        if (list != null && list.size() > 0 && listviewadapter != null) {
            AudioListModel selecteditem = listviewadapter
                    .getItem(position);
            listviewadapter.remove(selecteditem);
            setDataBackPressed();
        }

    }
    private class GetAudioListAsynkTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getDataFromDB();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setData();

        }
    }


    /**
     * Plays the slide-out animation for 500 ms, holds the final frame, then clears the animation
     * after the same duration so the view returns to its resting state.
     */
    private void setAniamtion(final RelativeLayout item)
    {
        final Animation animate = AnimationUtils.loadAnimation(this,
                R.anim.left_out);
        animate.setDuration(500);
        animate.setInterpolator(new LinearInterpolator());
        animate.setFillAfter(true);
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                item.clearAnimation();
            }
        }, animate.getDuration());
        item.startAnimation(animate);
    }
    /**
     * Slides the row out and, once the slide ends, hides the row, removes the item at position and
     * syncs the stored playlist 500 ms later.
     */
    private  void setAnimationLeftToOut(final View view,final int position)
    {
        Animation animate = AnimationUtils.loadAnimation(mContext,
                R.anim.left_out);
        animate.setDuration(500);
        animate.setInterpolator(new LinearInterpolator());
        animate.setFillAfter(true);
        // The listener is attached right after start, still before the first animation frame, so
        // onAnimationEnd is still delivered.
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (list != null && list.size() > 0 && listviewadapter != null) {
                    final AudioListModel selecteditem = listviewadapter
                            .getItem(position);
                    listviewadapter.remove(selecteditem);
                    // The sync is posted on the activity's handler, so it runs on the UI thread
                    // after the adapter has refreshed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDataBackPressed();
                        }
                    }, 500);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
