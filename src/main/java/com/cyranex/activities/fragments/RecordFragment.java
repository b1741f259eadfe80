/*
 * Runs an audio recorder screen as a two-page pager. Page 0 records to a timestamped file in the
 * AudioRecorder folder on external storage while a VisualizerView draws FFT data. Page 1 lists
 * that folder's files for playback or multi-delete. The record button toggles the startRecording
 * flag: each start creates an AudioRecordingThread whose callbacks are posted back to the UI
 * thread, and each stop drops it. The list is first loaded off the UI thread by GetFilesAsyn and
 * later reloaded on the UI thread by getUpdatedata, with all loads sharing one adapter field;
 * pausing or destroying the fragment stops any recording.
 */
package com.cyranex.activities.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyranex.activities.AudioPlaybackActivity;
import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.adapters.MyRecoderAdapter;
import com.cyranex.activities.anim.AnimationFactory;
import com.cyranex.activities.anim.FlipAnimation;
import com.cyranex.activities.models.RecordAudioModel;
import com.cyranex.activities.utils.NotificationUtils;
import com.cyranex.activities.views.BarGraphRenderer;
import com.cyranex.activities.views.CircleBarRenderer;
import com.cyranex.activities.views.CircleRenderer;
import com.cyranex.activities.views.LineRenderer;
import com.cyranex.activities.views.VisualizerView;
import com.mivolia.androidrecording.audio.AudioRecordingHandler;
import com.mivolia.androidrecording.audio.AudioRecordingThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class RecordFragment extends Fragment implements View.OnClickListener{

    private String TAG = RecordFragment.class.getSimpleName();
    /**
     * Cleared in onDestroy, so getInstance builds a new fragment after the old one is gone.
     */
    private static RecordFragment mInstance;
    /**
     * Saved in onAttach and used for the inflater, display size, dialogs and for posting recorder
     * callbacks to the UI thread.
     */
    private Activity activity;
    private VisualizerView visualizerView;
    private Button recordBtn;
    private AudioRecordingThread recordingThread;
    /**
     * Set by record() just before recordStart, and read by startRecording when it builds the
     * recording thread.
     */
    private static String fileName = null;
    /**
     * True means the next button press starts a recording; recordStart clears it, and both stop
     * paths set it again.
     */
    private boolean startRecording = true;
    public static Dialog mFirstRecordDialog;
    /**
     * getFilename uses the first entry as the extension of every new recording.
     */
    private String[] file_exts = {".mp3", ".3gp"};
    private ViewPager mViewPager;
    private LayoutInflater inflate;
    public ViewFlipper recordList;
    private ViewPagerAdapter pageAdapter;
    private View indicatorView;
    /**
     * Scales pager scroll pixels to indicator pixels; with two tabs it is about 0.5.
     */
    private float screenRatio;
    /**
     * Half the screen width, one slot per tab; the indicator's left padding is a multiple of it.
     */
    private int tabBarWidth;
    private TextView tab1, tab2, tab3;
    private ListView matchList;
    private ViewFlipper flipper;
    private TextView noMatchText;
    /**
     * Shared by every list load; while it is null, the next load with files creates it and
     * attaches it to matchList.
     */
    private MyRecoderAdapter adapter;
    public ViewFlipper myRecordview;
    private Chronometer myChronometer;
    /**
     * Filled from the display metrics when the first-record dialog is built and used as that
     * dialog's size.
     */
    public int width, height;
    ImageView back_button;
    /**
     * Every caller gets the same fragment instance until that instance is destroyed.
     */
    public static RecordFragment getInstance() {
        if (mInstance == null) {
            mInstance = new RecordFragment();
        }
        return mInstance;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept before any view exists, because initView and the pager pages need the activity.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recordview, container, false);
        // Builds the pager and the tab indicator before the view is returned, so both pages exist
        // as soon as the pager lays out.
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Used to inflate the two pager pages without a parent, since the pager adds them itself.
        inflate = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        mViewPager = (ViewPager) view.findViewById(R.id.pager_recorder);

        indicatorView = (LinearLayout) view.findViewById(R.id.indicator_layout);

        Point point = getSize();

        int width = point.x;

        // Sets tabBarWidth from the screen width; screenRatio below divides by it, so this call
        // must come first.
        setIndicatorViewWidth(width);

        // Example: width 1080 gives tabBarWidth 540 and screenRatio 0.5.
        screenRatio = (float) tabBarWidth / width;

        ImageView indicatorImg = (ImageView) indicatorView
                .findViewById(R.id.indicatorImg);

        // Makes the indicator image exactly one tab wide, matching the padding steps used below.
        indicatorImg.getLayoutParams().width = tabBarWidth;

        tab1 = (TextView) view.findViewById(R.id.tab1);
        tab2 = (TextView) view.findViewById(R.id.tab2);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // The last scroll state reported by the pager, which onPageScrolled reads to know
            // whether the user is dragging.
            int currentState;

            @Override
            public void onPageScrollStateChanged(int state) {
                currentState = state;
                // When the pager settles, the indicator snaps to the slot of the current item,
                // e.g. item 1 gives left padding 540 for tabBarWidth 540.
                if (currentState == ViewPager.SCROLL_STATE_SETTLING) {
                    int left = mViewPager.getCurrentItem() * tabBarWidth;
                    indicatorView.setPadding(left, 0, 0, 0);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // While dragging, the indicator follows the finger. Example: from page 0 with 400
                // pixels of offset and ratio 0.5, left = 540*0 + 200 = 200.
                if (currentState == ViewPager.SCROLL_STATE_DRAGGING) {
                    int left = tabBarWidth * position
                            + (int) (positionOffsetPixels * screenRatio);

                    indicatorView.setPadding(left, 0, 0, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        pageAdapter = new ViewPagerAdapter();

        mViewPager.setAdapter(pageAdapter);

        // With a limit equal to the page count (2), both the recording page and the list page are
        // kept alive, so neither is rebuilt when swiping between them.
        mViewPager.setOffscreenPageLimit(pageAdapter.getCount());
    }

    private void setIndicatorViewWidth(int width) {
        Log.d(TAG, "setIndicatorViewWidth");
        // Two tabs, so each tab slot takes half the width.
        tabBarWidth = width / 2;

    }

    protected Point getSize() {
        Point point = new Point();

        // API 13 and later fill the Point directly; older versions read the deprecated width and
        // height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            activity.getWindowManager().getDefaultDisplay().getSize(point);
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            point.x = display.getWidth();
            point.y = display.getHeight();
        }

        return point;
    }

    private ViewFlipper setRecordingView() {
        Log.d(TAG, "setRecordingView");
        // Inflated with no parent because the pager adapter adds the returned view to the pager
        // itself.
        ViewFlipper pageView = (ViewFlipper) inflate.inflate(R.layout.new_record_layout_one, null);
        visualizerView = (VisualizerView) pageView.findViewById(R.id.visualizerView);
        recordBtn = (Button) pageView.findViewById(R.id.recordBtn);
        myChronometer = (Chronometer) pageView.findViewById(R.id.chronometer);
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A playing track on the app's shared media player is paused before the recorder
                // is toggled, whether the press starts or stops.
                if (MyApplication.getMediaPlayer() != null && MyApplication.getMediaPlayer().isPlaying()) {
                    MyApplication.getMediaPlayer().pause();
                }
                record();
            }
        });
        // Runs after visualizerView is found above, because it adds renderers to that view.
        setupVisualizer();
        return pageView;
    }


    /**
     * Makes sure the AudioRecorder folder exists, then builds a unique path from the current time.
     * Example: at 123456 ms it returns ".../AudioRecorder/DG Audio-123456.mp3".
     */
    private String getFilename() {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, "AudioRecorder");
        if (!file.exists()) {
            file.mkdirs();
        }

        return (file.getAbsolutePath() + "/"
                + "DG Audio"
                + "-"
                + System.currentTimeMillis()
                + file_exts[0]);
    }

    private String setCurrentName(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        return Integer.toString(mDay) + "/" + Integer.toString(mMonth) + "/" + Integer.toString(mYear);
    }

    /**
     * Adds five renderers to the visualizer in this order, each with its own paint; the FFT bytes
     * passed to updateVisualizerFFT feed all of them.
     */
    private void setupVisualizer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(50f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 56, 138, 252));
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16, paint, false);
        visualizerView.addRenderer(barGraphRendererBottom);

        Paint paint2 = new Paint();
        paint2.setStrokeWidth(12f);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(200, 181, 111, 233));
        BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paint2, true);
        visualizerView.addRenderer(barGraphRendererTop);

        Paint paint3 = new Paint();
        paint3.setStrokeWidth(8f);
        paint3.setAntiAlias(true);
        // LIGHTEN blending keeps the lighter of this paint and what is already drawn under it.
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint3.setColor(Color.argb(255, 222, 92, 143));
        CircleBarRenderer circleBarRenderer = new CircleBarRenderer(paint3, 32, true);
        visualizerView.addRenderer(circleBarRenderer);

        Paint paint4 = new Paint();
        paint4.setStrokeWidth(3f);
        paint4.setAntiAlias(true);
        paint4.setColor(Color.argb(255, 222, 92, 143));
        CircleRenderer circleRenderer = new CircleRenderer(paint4, true);
        visualizerView.addRenderer(circleRenderer);

        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(5f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
        visualizerView.addRenderer(lineRenderer);
    }

    /**
     * Nulling the field makes late FFT callbacks skip drawing, since the UI-thread runnable checks
     * visualizerView for null.
     */
    private void releaseVisualizer() {
        if (visualizerView != null) {
            visualizerView.release();
        }

        visualizerView = null;
    }

    private void record() {
        // The same button starts and stops, chosen by the startRecording flag.
        if (startRecording) {
            try {
                // Resets the chronometer to zero at each start, so it shows the length of the
                // current take.
                myChronometer.setBase(SystemClock.elapsedRealtime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            myChronometer.clearAnimation();
            myChronometer.start();
            // A fresh name is made per take; recordStart reads it through the static fileName
            // field.
            fileName = getFilename();
            recordStart();
        } else {
            myChronometer.stop();
            recordStop();
        }
    }

    private void recordStart() {
        startRecording();
        // Cleared only after the thread is started, so the next press routes to recordStop.
        startRecording = false;
        recordBtn.setText(R.string.stopRecordBtn);
    }

    private void recordStop() {
        stopRecording();
        startRecording = true;
        // Flips the chronometer as a visual cue that recording ended.
        AnimateScaleInAndOut();
        // The "frstrecord" preference is written before the dialog opens, so the success dialog is
        // shown once per install of the preferences.
        if (!MyApplication.getSharedPreferences().getBoolean("frstrecord", false)) {
            MyApplication.getSharedPreferences().edit().putBoolean("frstrecord", true).commit();
            //OpenDialog
            showFirstRecordSuccessDialog();

        }

        // Five seconds after the stop, the list page is reloaded. If the first load found no
        // files, setRecordView left "update_record" true; the flag is cleared here and the pager
        // moves to the list page.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                getUpdatedata();
                if (MyApplication.getSharedPreferences().getBoolean("update_record", false)) {
                    MyApplication.getSharedPreferences().edit().putBoolean("update_record", false).commit();
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(1);
                    }
                }
            }
        }, 5000);

        recordBtn.setText(R.string.recordBtn);

    }


    /**
     * Unlike recordStop(), this path plays no animation, reloads no list and shows no dialog.
     * recordBtn and the chronometer may be null if the recording page was never created.
     */
    private void stopVisualAndRecording() {
        // Also called from onPause, onDestroy and the recorder error callbacks; stopRecording does
        // nothing when no thread is running, so repeat calls are harmless.
        stopRecording();
        startRecording = true;
        if (recordBtn != null) {
            recordBtn.setText(R.string.recordBtn);
            myChronometer.stop();
        }

    }

    private void startRecording() {
        // The handler callbacks are run by the recording thread, so every UI change is posted
        // through runOnUiThread.
        recordingThread = new AudioRecordingThread(fileName, new AudioRecordingHandler() {
            @Override
            public void onFftDataCapture(final byte[] bytes) {
                // The byte array is captured final so the posted runnable can hand it to the
                // visualizer on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (visualizerView != null) {
                            visualizerView.updateVisualizerFFT(bytes);
                        }
                    }
                });
            }

            @Override
            public void onRecordSuccess() {

            }

            @Override
            public void onRecordingError() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the button and chronometer before the error dialog appears, so
                        // the next press starts a new recording.
                        stopVisualAndRecording();
                        NotificationUtils.showInfoDialog(activity, getString(R.string.recordingError));
                    }
                });
            }

            @Override
            public void onRecordSaveError() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same reset as a recording error, with a different message.
                        stopVisualAndRecording();
                        NotificationUtils.showInfoDialog(activity, getString(R.string.saveRecordError));
                    }
                });
            }
        });
        recordingThread.start();
    }

    private void stopRecording() {
        if (recordingThread != null) {
            // The field is nulled after stopping, so a second stop call skips the thread.
            recordingThread.stopRecording();
            recordingThread = null;
        }

    }

    private ViewFlipper setAllRecordList() {
        Log.d(TAG, "setAllRecordList");
        // The list page's flipper shows child 1 during a background scan, child 2 when files exist
        // and child 0 when the folder is empty.
        ViewFlipper pageView = (ViewFlipper) inflate.inflate(R.layout.new_layout_voicememos, null);

        matchList = (ListView) pageView.findViewById(R.id.listView);
        // A new list, as when the view is made again, gets its own adapter from the loads below.
        adapter = null;
        flipper = (ViewFlipper) pageView.findViewById(R.id.searchWine_flipper);
        noMatchText = (TextView) pageView
                .findViewById(R.id.no_wine_match_TextView);
        /***this is multiple delete item on record song */
        matchList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The action mode title shows the count of checked rows, e.g. "3 Selected".
                final int checkedCount = matchList.getCheckedItemCount();
                // Set the  CAB title according to total checked items
                mode.setTitle(checkedCount+" Selected");
                // Calls  toggleSelection method from ListViewAdapter Class
                adapter.toggleSelection(position);

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        // Calls getSelectedIds method from ListViewAdapter Class
                        SparseBooleanArray selected = adapter.getSelectedIds();
                        // Captures all selected ids with a loop
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                RecordAudioModel selecteditem = (RecordAudioModel) adapter
                                        .getItem(selected.keyAt(i));
                                adapter.deleteFile(selecteditem.getPath());
                            }
                        }
                        // Reload the list once all selected files are gone
                        getUpdatedata();
                        // Close CAB
                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate the menu for the CAB
                mode.getMenuInflater().inflate(R.menu.activity_main, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Ending the action mode, by delete or by cancel, clears the adapter's selection.
                adapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returns false because the menu inflated in onCreateActionMode is not changed
                // afterwards.
                return false;
            }
        });

        matchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // Clicks before any files have been loaded are ignored, since no adapter exists
                // yet.
                if (adapter != null) {
                    Object obj = adapter.getItem(index);
                    if (obj instanceof RecordAudioModel) {
                        RecordAudioModel aud = (RecordAudioModel) obj;
                        Intent i = new Intent(activity, AudioPlaybackActivity.class);
                        // The chosen file's absolute path is passed to the playback screen under
                        // its FileNameArg key.
                        i.putExtra(AudioPlaybackActivity.FileNameArg, aud.getPath());
                        RecordFragment.this.startActivityForResult(i, 0);
                    }
                }
            }
        });

        // Scans the folder off the UI thread; setRecordView then fills the list on the UI thread.
        new GetFilesAsyn().execute();
        return pageView;
    }

    /**
     * Runs the folder scan on the calling thread. It is used after a recording stops and after a
     * multi-delete, and it reuses the adapter when one exists.
     */
    private void getUpdatedata(){
        String filepath = Environment.getExternalStorageDirectory().getPath();

        filepath = filepath + "/AudioRecorder";

        // GetFiles returns null for an empty folder, which falls to the else branch and shows
        // child 0.
        ArrayList<RecordAudioModel> audiofiles = GetFiles(filepath);

        if (audiofiles != null && audiofiles.size() > 0) {
            // The same order as the first load (setRecordView).
            Collections.reverse(audiofiles);
            if (flipper != null) {
                flipper.setDisplayedChild(2);
            }
            if (adapter == null) {
                adapter = new MyRecoderAdapter(activity, audiofiles);
                matchList.setAdapter(adapter);
                matchList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            } else {
                adapter.setList(audiofiles);
            }
            adapter.notifyDataSetChanged();

        } else {
            if (flipper != null) {
                flipper.setDisplayedChild(0);
            }
        }
    }

    /**
     * The first load of the list page: the scan runs in the background, then setRecordView sets
     * the flipper and adapter on the UI thread.
     */
    private class GetFilesAsyn extends AsyncTask<Void, Void, Void>{
        ArrayList<RecordAudioModel> audiofiles;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (flipper != null) {
                flipper.setDisplayedChild(1);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String filepath = Environment.getExternalStorageDirectory().getPath();

            filepath = filepath + "/AudioRecorder";

            // Kept in a field so onPostExecute, on the UI thread, can pass the result to
            // setRecordView.
            audiofiles = GetFiles(filepath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setRecordView(audiofiles);
        }
    }

    /**
     * Same scan as GetFilesAsyn, but the result goes to setUpdateView, which neither sets the
     * choice mode nor writes the "update_record" flag.
     */
    private class SetRecordFile extends AsyncTask<Void, Void, Void> {
        ArrayList<RecordAudioModel> audiofiles;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (flipper != null) {
                flipper.setDisplayedChild(1);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String filepath = Environment.getExternalStorageDirectory().getPath();

            filepath = filepath + "/AudioRecorder";

            audiofiles = GetFiles(filepath);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setUpdateView(audiofiles);
        }
    }

    /**
     * Reverses the order returned by listFiles, then shows child 2 and either creates the adapter
     * or swaps its list.
     */
    private void setRecordView(ArrayList<RecordAudioModel> array) {
        if (array != null && array.size() > 0) {
            Collections.reverse(array);
            flipper.setDisplayedChild(2);
            if (adapter == null) {
                adapter = new MyRecoderAdapter(activity, array);
                matchList.setAdapter(adapter);
                // Multi-select mode is enabled only when an adapter is made for the list. Later
                // reloads just swap the list.
                matchList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            } else {
                adapter.setList(array);
            }
            adapter.notifyDataSetChanged();
        }else{
            // An empty folder on first load sets "update_record", so the next completed recording
            // brings the user to the list page.
            MyApplication.getSharedPreferences().edit().putBoolean("update_record", true).commit();
            flipper.setDisplayedChild(0);
        }
    }

    /**
     * Like setRecordView, but it never writes the "update_record" flag.
     */
    private void setUpdateView(ArrayList<RecordAudioModel> array) {
        if (array != null && array.size() > 0) {
            flipper.setDisplayedChild(2);

            Collections.reverse(array);
            if (adapter == null) {
                adapter = new MyRecoderAdapter(activity, array);
                matchList.setAdapter(adapter);
            } else {
                adapter.setList(array);
            }
            adapter.notifyDataSetChanged();
        }else{
            flipper.setDisplayedChild(0);
        }

    }


    @Override
    public void onDestroy() {
        // Recording is stopped before the visualizer is released, so the thread is told to stop
        // before the view it feeds is torn down.
        stopVisualAndRecording();
        releaseVisualizer();
        // The static fields must not keep this fragment, its activity or its dialog once it is gone.
        if (mInstance == this) {
            mInstance = null;
        }
        mFirstRecordDialog = null;
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any recording in progress and resets the button label.
        stopVisualAndRecording();
    }

    /**
     * Creates the folder if needed, then lists every entry listFiles returns, with no filter on
     * extension. It returns null instead of an empty list when nothing is found.
     */
    public ArrayList<RecordAudioModel> GetFiles(String DirectoryPath) {
        ArrayList<RecordAudioModel> MyFiles = new ArrayList<>();
        File f = new File(DirectoryPath);

        f.mkdirs();
        File[] files = f.listFiles();
        if (files != null && files.length != 0) {
            for (int i = 0; i < files.length; i++) {
                RecordAudioModel model = new RecordAudioModel();
                model.setName(files[i].getName());
                model.setPath(files[i].getAbsolutePath());
                MyFiles.add(model);
            }
        } else {
            MyFiles = null;
        }
        return MyFiles;
    }


    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page 0 is the recorder and page 1 is the saved-recordings list.
            return 2;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Log.d(TAG, "position is...." + position);
            // Each call inflates a fresh page view; position 1 builds the list, and any other
            // position builds the recording page.
            switch (position) {
                case 0:
                    Log.d(TAG, "inside case 0");
                    myRecordview = setRecordingView();
                    ((ViewPager) container).addView(myRecordview);
                    return myRecordview;
                case 1:
                    Log.d(TAG, "inside case 1");
                    recordList = setAllRecordList();
                    ((ViewPager) container).addView(recordList);
                    return recordList;
                default:
                    Log.d(TAG, "inside case default");
                    myRecordview = setRecordingView();
                    ((ViewPager) container).addView(myRecordview);
                    return myRecordview;

            }
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself, so identity is the match test.
            return view == (View) object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state.
            return null;
        }

    }

    @Override
    public void onClick(View v) {
        // Tab taps move the pager, and the scroll listener then moves the indicator.
        switch (v.getId()) {
            case R.id.tab1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                mViewPager.setCurrentItem(1);
                break;
        }

    }

    private void AnimateScaleInAndOut() {


        // Flips the chronometer for 400 ms with a linear interpolator.
        myChronometer.startAnimation(flipAnimationNew(myChronometer, AnimationFactory.FlipDirection.LEFT_RIGHT, 400, new LinearInterpolator()));
    }

    /**
     * <p>
     * Method to create a Flip Animation.
     * </p>
     *
     * @param flipInView      View to Flip.
     * @param flipDirection   Flip Direction.
     * @param duration        Duration of the Animations.(milliseconds)
     * @param interpolatorOut Interpolator for the Animation.
     * @return flipOutAnimation to be set on the view as animation.
     */
    public static Animation flipAnimationNew(View flipInView, AnimationFactory.FlipDirection flipDirection,
                                             long duration, Interpolator interpolatorOut) {
        // Animation Initialization.
        Animation outFlip;

        // Get Center X and Y Values of the Views.
        float centerX = flipInView.getWidth() / 2.0f;
        // The pivot is the view's current center, so the view must already be laid out or the
        // pivot is 0,0.
        float centerY = flipInView.getHeight() / 2.0f;

        // Flip Animation Initialization.
        outFlip = new FlipAnimation(0, 360, centerX, centerY, 0.50f, FlipAnimation.ScaleUpDownEnum.SCALE_NONE);

        // setFillAfter keeps the view in its final rotated state once the animation ends.
        outFlip.setDuration(duration);
        outFlip.setFillAfter(true);
        outFlip.setRepeatCount(4);
        // A null interpolator falls back to an AccelerateInterpolator.
        outFlip.setInterpolator(interpolatorOut == null ? new AccelerateInterpolator() : interpolatorOut);

        // All Animations Initialization.
        AnimationSet outAnimation = new AnimationSet(true);
        outAnimation.addAnimation(outFlip);

        // Return the animation set.
        return outAnimation;
    }

    /**
     * *********first record success dialog
     */

    private void showFirstRecordSuccessDialog() {
        // The popup content is inflated without a parent because the dialog becomes its window.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_success, null);

        height = getResources().getDisplayMetrics().heightPixels;
        width = getResources().getDisplayMetrics().widthPixels;

        mFirstRecordDialog = new Dialog(activity, R.style.my_style);
        mFirstRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFirstRecordDialog.setContentView(contentView);
        // Sizes the dialog window to the full display in pixels, from the metrics read just above.
        mFirstRecordDialog.getWindow().setLayout(width, height);
        // Besides the OK button, back or an outside tap can also close the dialog.
        mFirstRecordDialog.setCancelable(true);
        mFirstRecordDialog.show();

        Button ok_Button = (Button) contentView.findViewById(R.id.ok_Button);
        ok_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // The static reference is nulled in onDestroy, so the null check covers a tap
                // after the fragment is gone.
                if (mFirstRecordDialog != null) {
                    mFirstRecordDialog.dismiss();
                }

            }
        });

    }

}
