/*
 * Runs a two-page audio screen. One page records from the microphone into a timestamped file under
 * the AudioRecorder folder on external storage while drawing FFT data on a visualizer; the other
 * lists that folder's files for playback and multi-select deletion. The pager adapter builds both
 * pages once and binds the view fields that the rest of the class reads. A record button toggles
 * start and stop through the startRecording flag, and the recording thread's data and error
 * reports are moved to the UI thread. The file list is filled by a background scan when the page
 * is built, and rescanned on the UI thread five seconds after each stop and after deletions.
 */
package com.cyranex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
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

public class RecordingActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = RecordingActivity.class.getSimpleName();
	public int width;
	public int height;
	public static Dialog mFirstRecordDialog;

	/**
	 * Path of the file being recorded, chosen in record just before recordStart hands it to the
	 * recording thread.
	 */
	private static String fileName = null;
	private View indicatorView;
	private TextView tab1;
	private TextView tab2;
	private TextView tab3;
	private int tabBarWidth;
	private Button recordBtn;
	private Chronometer myChronometer;
	private VisualizerView visualizerView;
	private AudioRecordingThread recordingThread;
	/**
	 * True when the next button tap starts a recording; recordStart sets it false and every stop
	 * path sets it back to true.
	 */
	private boolean startRecording = true;
	private ViewFlipper flipper;
	private TextView noMatchText;
	private ListView matchList;
	private MyRecoderAdapter adapter;

	/**
	 * Only the first entry is used, as the extension in getFilename.
	 */
	private String[] file_exts = { ".mp3", ".3gp" };
	private ViewPagerAdapter pageAdapter;
	private ViewPager mViewPager;
	/**
	 * Indicator pixels per pager scroll pixel; with tabBarWidth at half the screen it is about
	 * 0.5.
	 */
	private float screenRatio;
	private LayoutInflater inflate;
	static Context mContext;

	/**
	 * Page views set by the pager adapter: the recording page and the file-list page.
	 */
	public ViewFlipper myRecordview, recordList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordview);
		mContext = this;
		init();

	}

	/**
	 * Views are looked up from the recordview layout, so this must follow setContentView in
	 * onCreate.
	 */
	private void init() {
		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mViewPager = (ViewPager) findViewById(R.id.pager_recorder);
		back_button = (ImageView) findViewById(R.id.back_button);
		back_button.setOnClickListener(RecordingActivity.this);
		indicatorView = (LinearLayout) findViewById(R.id.indicator_layout);
		Point screenSize = getSize();
		int screenwidth = screenSize.x;
		setIndicatorViewWidth(screenwidth);
		// For a 1080 px wide screen, tabBarWidth is 540 and the ratio 0.5, so the indicator moves
		// half as far as the pages scroll, one tab width per page.
		screenRatio = (float) tabBarWidth / screenwidth;

		ImageView indicatorImg = (ImageView) indicatorView
				.findViewById(R.id.indicatorImg);
		ViewGroup.LayoutParams params = indicatorImg.getLayoutParams();
		// The indicator image is made exactly one tab wide.
		params.width = tabBarWidth;

		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			int currentState;

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// Only user drags move the indicator with the finger; at 1080 px, dragging from
				// page 0 with a 400 px offset gives padding 0 + 400 * 0.5 = 200.
				if (currentState == ViewPager.SCROLL_STATE_DRAGGING) {
					int paddingLeft = (tabBarWidth * position)
							+ (int) (positionOffsetPixels * screenRatio);
					indicatorView.setPadding(paddingLeft, 0, 0, 0);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				currentState = state;
				// Once settling starts, the indicator snaps to the current item's tab, e.g. 540 px
				// for page 1 on a 1080 px screen.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					int paddingLeft = mViewPager.getCurrentItem() * tabBarWidth;
					indicatorView.setPadding(paddingLeft, 0, 0, 0);
				}

			}
		});

		pageAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(pageAdapter);
		// A limit equal to the page count keeps both pages attached, so instantiateItem runs once
		// per page and the fields it binds, and the file scan it starts, are not redone on every
		// swipe.
		mViewPager.setOffscreenPageLimit(pageAdapter.getCount());

	}

	
	/**
	 * Inflates the recording page and binds visualizerView, recordBtn and myChronometer, which
	 * record, the FFT callback and the stop paths read.
	 */
	private ViewFlipper setRecordingView() {
	    Log.d(TAG,"setRecordingView");
	    ViewFlipper pageView = (ViewFlipper) inflate.inflate(R.layout.new_record_layout_one, null);
	    
	    visualizerView = (VisualizerView)pageView.findViewById(R.id.visualizerView);
		recordBtn = (Button)pageView.findViewById(R.id.recordBtn);
		myChronometer = (Chronometer)pageView.findViewById(R.id.chronometer);
		this.recordBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    // Shared playback is paused on every tap, whether the tap starts or stops
			    // recording.
			    if(MyApplication.getMediaPlayer() != null && MyApplication.getMediaPlayer().isPlaying()){
                    MyApplication.getMediaPlayer().pause();
                }
				record();
			}
		});

		setupVisualizer();
		return pageView;

	}

	/**
	 * Builds a new path on each call: the AudioRecorder folder on external storage (created if
	 * absent), then DG Audio- plus the current millis plus the first extension, as in DG
	 * Audio-<millis>.mp3.
	 */
	private String getFilename() {
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filepath, "AudioRecorder");

		if (!file.exists()) {
			file.mkdirs();
		}

		return (file.getAbsolutePath() + "/" + "DG Audio-"
				+ System.currentTimeMillis() + file_exts[0]);
	}

	/**
	 * Formats a time as day/month/year; Calendar.MONTH counts from zero and the number is written
	 * as returned.
	 */
	private String setCurrentName(long time) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int mYear = mCalendar.get(Calendar.YEAR);
		int mMonth = mCalendar.get(Calendar.MONTH);
		int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		return Integer.toString(mDay) + "/" + Integer.toString(mMonth)
				+ "/" + Integer.toString(mYear);
	}

	/**
	 * Registers five renderers on the visualizer, each with its own paint: two bar graphs, a
	 * circle-bar with LIGHTEN blending, a circle, and a line renderer with a separate flash paint.
	 */
	private void setupVisualizer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(50f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(200, 56, 138, 252));
		BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16,
				paint, false);
		visualizerView.addRenderer(barGraphRendererBottom);

		Paint paint2 = new Paint();
		paint2.setStrokeWidth(12f);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.argb(200, 181, 111, 233));
		BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paint2,
				true);
		visualizerView.addRenderer(barGraphRendererTop);

		Paint paint3 = new Paint();
		paint3.setStrokeWidth(8f);
		paint3.setAntiAlias(true);
		paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint3.setColor(Color.argb(255, 222, 92, 143));
		CircleBarRenderer circleBarRenderer = new CircleBarRenderer(paint3, 32,
				true);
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
		LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint,
				true);
		visualizerView.addRenderer(lineRenderer);
	}

	/**
	 * Clearing the field after release makes the FFT callback's null check drop any frames that
	 * arrive later.
	 */
	private void releaseVisualizer() {
		if (visualizerView != null)
			visualizerView.release();
		visualizerView = null;
	}

	/**
	 * Toggles on the startRecording flag, so the same tap starts or stops.
	 */
	private void record() {

		if (startRecording) {
			try {
				myChronometer.setBase(SystemClock.elapsedRealtime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Removes the flip animation that recordStop leaves in place through setFillAfter.
			myChronometer.clearAnimation();
			myChronometer.start();
			
			// A fresh timestamped name per start, so a new recording does not reuse the previous
			// path.
			fileName = getFilename();
			
			recordStart();

		} else {
			myChronometer.stop();
			recordStop();
		}
	}

	private void recordStart() {
		startRecording();
		// The flag flips only after the recording thread has been started.
		this.startRecording = false;
		this.recordBtn.setText(R.string.stopRecordBtn);
	}

	private void recordStop() {
		stopRecording();
		this.startRecording = true;
		AnimateScaleInAndOut();
		
		// Shown once: the frstrecord preference is written before the dialog, so later stops skip
		// it.
		if (!MyApplication.getSharedPreferences().getBoolean("frstrecord",
				false)) {

			MyApplication.getSharedPreferences().edit()
					.putBoolean("frstrecord", true).commit();
			showFirstRecordSuccessDialog();
		}
		
		// After 5000 ms the folder is rescanned on the UI thread; if setRecordView had found it
		// empty and set update_record, the pager also jumps to the list page and the flag is
		// cleared, so the jump happens once per time the flag was set.
		mViewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
			    getUpdatedata();
				if (MyApplication.getSharedPreferences().getBoolean("update_record",
						false)) {
					MyApplication.getSharedPreferences().edit()
							.putBoolean("update_record" , false).commit();
					if(mViewPager != null){
						mViewPager.setCurrentItem(1);
					}
				}

			}
		}, 5000);

		this.recordBtn.setText(R.string.recordBtn);
	}

	/**
	 * Stop path for errors, pause, back and destroy; unlike recordStop it shows no animation or
	 * dialog and schedules no list refresh.
	 */
	private void stopVisualAndRecording() {
		stopRecording();
		this.startRecording = true;
		this.recordBtn.setText(R.string.recordBtn);
		myChronometer.stop();
	}

	/**
	 * Each callback that touches views posts its work through runOnUiThread, so views are only
	 * changed on the UI thread.
	 */
	private void startRecording() {
		
		recordingThread = new AudioRecordingThread(fileName,
				new AudioRecordingHandler() {
					@Override
					public void onFftDataCapture(final byte[] bytes) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Null after releaseVisualizer, so frames that arrive during
								// teardown are dropped.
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
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								stopVisualAndRecording();
								NotificationUtils.showInfoDialog(RecordingActivity.this, getString(R.string.recordingError));
							}
						});
					}

					@Override
					public void onRecordSaveError() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								stopVisualAndRecording();
								NotificationUtils.showInfoDialog(RecordingActivity.this, getString(R.string.saveRecordError));
							}
						});
					}

				});
		recordingThread.start();
	}

	/**
	 * Does nothing when no thread is held, which lets onPause, finishActivity and onDestroy each
	 * call the stop path in turn.
	 */
	private void stopRecording() {
		if (recordingThread != null) {
			recordingThread.stopRecording();
			recordingThread = null;
		}
	}

	/**
	 * Two tabs, so each takes half the width; a 1081 px screen gives 540 by integer division.
	 */
	private void setIndicatorViewWidth(int screenwidth) {
		Log.d(TAG,"setIndicatorViewWidth");
		tabBarWidth = screenwidth / 2;
	}

	/**
	 * API 13 and above use Display.getSize; older releases read width and height separately.
	 */
	protected Point getSize() {
		Point size = new Point();

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			getWindowManager().getDefaultDisplay().getSize(size);
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			size.x = display.getWidth();
			size.y = display.getHeight();

		}
		return size;
	}

	/**
	 * Pages are the views themselves: instantiateItem returns the added view, which
	 * isViewFromObject compares by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.d(TAG, "position is...." + position);
			// Only positions 0 and 1 occur, since getCount returns 2.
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
		public Parcelable saveState() {
			// No pager state is saved, so pages are rebuilt from scratch.
			return null;
		}
	}

	/**
	 * Inflates the list page, binds matchList, flipper and noMatchText, wires the selection and
	 * click handlers, then starts a background scan whose result fills the list.
	 */
	private ViewFlipper setAllRecordList(){
	    Log.d(TAG,"setAllRecordList");
	    ViewFlipper pageView = (ViewFlipper) inflate.inflate(R.layout.new_layout_voicememos, null);

        matchList = (ListView) pageView.findViewById(R.id.listView);
        flipper = (ViewFlipper)pageView.findViewById(R.id.searchWine_flipper);
        noMatchText = (TextView)pageView.findViewById(R.id.no_wine_match_TextView);


        matchList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title shows the list's own checked count, while toggleSelection keeps the
                // adapter's set of selected positions in step; the delete action reads that set.
                final int checkedCount = matchList.getCheckedItemCount();
                mode.setTitle(checkedCount + " Selected");
                adapter.toggleSelection(position);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        // Calls getSelectedIds method from MyRecoderAdapter
                        SparseBooleanArray selected = adapter.getSelectedIds();
                        // Captures all selected ids with a loop
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            // Only entries still marked true are deleted; keys are list positions,
                            // mapped to models through getItem.
                            if (selected.valueAt(i)) {
                                RecordAudioModel selecteditem = (RecordAudioModel) adapter.getItem(selected.keyAt(i));
                                // Remove selected items following the ids
                                adapter.deleteFile(selecteditem.getPath());
                            }
                        }
                        // Refresh only after all deletions so the positions above stay valid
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
                // The delete action comes from the activity_main menu.
                mode.getMenuInflater().inflate(R.menu.activity_main, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs after a delete or a cancel, clearing the adapter's selection for the next
                // action mode.
                adapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returns false because the menu does not change after creation.
                return false;
            }
        });
        matchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an entry opens playback of its file path, with request code 0.
                if(adapter != null){
                    Object obj = adapter.getItem(position);
                    if(obj instanceof RecordAudioModel){
                        RecordAudioModel aud = (RecordAudioModel) obj;
                        Intent i = new Intent(RecordingActivity.this,AudioPlaybackActivity.class);
                        i.putExtra(AudioPlaybackActivity.FileNameArg, aud.getPath());
                        startActivityForResult(i, 0);
                    }
                }
            }
        });
        // The scan runs off the UI thread; onPostExecute then calls setRecordView.
        new GetFilesAsyn().execute();

        return pageView;
	}

	/**
	 * Rescans the folder synchronously and, like setRecordView, shows list child 2 or empty child
	 * 0, but it never sets update_record.
	 */
	private void getUpdatedata() {

		String filepath = Environment.getExternalStorageDirectory().getPath();
		filepath = filepath + "/" + "AudioRecorder";
		// This runs on the UI thread. Like setRecordView, it reverses the order returned by
		// listFiles.
		ArrayList<RecordAudioModel> audiofiles = GetFiles(filepath);

		// GetFiles returns null for an empty folder, so both null and empty lead to child 0.
		if (audiofiles != null && audiofiles.size() > 0) {
			Collections.reverse(audiofiles);
			if(flipper != null){
				flipper.setDisplayedChild(2);
			}
			// The first non-empty scan creates the adapter and turns on multi-choice mode; later
			// scans only swap the list.
			if (adapter == null) {
				adapter = new MyRecoderAdapter(mContext, audiofiles);
				matchList.setAdapter(adapter);
				matchList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			}else{
				adapter.setList(audiofiles);
			}
			adapter.notifyDataSetChanged();
		} else {
			if(flipper != null){
				flipper.setDisplayedChild(0);
			}
		}
	}

	
	/**
	 * Fills the list from GetFilesAsyn's result on the UI thread; flipper child 2 holds the list
	 * and child 0 is shown when nothing was found.
	 */
	private void setRecordView(ArrayList<RecordAudioModel> array){
	    if (array != null && array.size() > 0) {
            Collections.reverse(array);
            flipper.setDisplayedChild(2);
                if (adapter == null) {
                    adapter = new MyRecoderAdapter(mContext, array);
                    matchList.setAdapter(adapter);
                    // Multi-select mode is switched on with a new adapter, as in getUpdatedata.
                    matchList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                }else{
                    adapter.setList(array);
                }
                adapter.notifyDataSetChanged();
        }else{
            // Records that the folder was empty, so the delayed task in recordStop moves to the
            // list page once a recording exists.
            MyApplication.getSharedPreferences().edit().putBoolean("update_record", true).commit();
            flipper.setDisplayedChild(0);
        }
	}
	
	/**
	 * Same steps as setRecordView, except that it leaves update_record untouched and does not set
	 * the choice mode on a new adapter.
	 */
	private void setUpdateView(ArrayList<RecordAudioModel> array){
        if (array != null && array.size() > 0) {
            flipper.setDisplayedChild(2);
            Collections.reverse(array);
                if (adapter == null) {
                    adapter = new MyRecoderAdapter(mContext, array);
                    matchList.setAdapter(adapter);
                }else{
                    adapter.setList(array);
                }
                adapter.notifyDataSetChanged();
        }else{
            flipper.setDisplayedChild(0);
        }
    }
	
	/**
	 * super is not called; finishActivity ends the activity with its own exit transition.
	 */
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/**
	 * The visualizer is released before the recording stops, so FFT frames still arriving find
	 * visualizerView null.
	 */
	private void finishActivity() {
		releaseVisualizer();
		stopVisualAndRecording();
		finish();

		// Must follow finish to apply the steady_animation and out_from_bottom pair to this exit.
		overridePendingTransition(R.anim.steady_animation,
				R.anim.out_from_bottom);
	}

	@Override
	protected void onDestroy() {
		// Stops and releases again for exits that skip finishActivity; both steps tolerate being
		// repeated.
		stopVisualAndRecording();
		releaseVisualizer();
		// The static dialog must not keep this activity once it is gone.
		mFirstRecordDialog = null;
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground, including opening playback, ends any recording in progress.
		stopVisualAndRecording();
	}

	/**
	 * Creates the folder if needed, then wraps every entry with its name and absolute path, with
	 * no extension filter. Returns null, not an empty list, when listing fails or the folder is
	 * empty. listFiles gives no fixed order, and callers reverse what it returns.
	 */
	public ArrayList<RecordAudioModel> GetFiles(String DirectoryPath) {
		ArrayList<RecordAudioModel> MyFiles = new ArrayList<RecordAudioModel>();
		File f = new File(DirectoryPath);
		f.mkdirs();
		File[] files = f.listFiles();
		if (files == null || files.length == 0)
			return null;
		else {
			for (int i = 0; i < files.length; i++) {
				RecordAudioModel model = new RecordAudioModel();
				model.setName(files[i].getName()); // adding filename
				model.setPath(files[i].getAbsolutePath());
				MyFiles.add(model);
			}
		}
		return MyFiles;
	}

	@Override
	public void onClick(View v) {
		// Tabs switch pages directly; the scroll listener then snaps the indicator while the pager
		// settles.
		switch (v.getId()) {
		case R.id.tab1:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab2:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.back_button:
			finishActivity();
			break;

		}

	}

	/**
	 * Bound in init and routed to onClick.
	 */
	ImageView back_button;

	/**
	 * Uses a 400 ms linear flip on the chronometer.
	 */
	private void AnimateScaleInAndOut() {
		myChronometer.startAnimation(flipAnimationNew(myChronometer,
				AnimationFactory.FlipDirection.LEFT_RIGHT, 400, new LinearInterpolator()));
	}

	/**
	 * Builds a full 360-degree flip about the view's centre, measured at call time, so a view not
	 * yet laid out flips around 0,0. setRepeatCount(4) plays it five times, which is 2000 ms at
	 * 400 ms. A null interpolator falls back to AccelerateInterpolator, and the set built with
	 * true shares it.
	 */
	public static Animation flipAnimationNew(View from, final AnimationFactory.FlipDirection direction, long duration,
			Interpolator interpolator) {
		float centerX = from.getWidth() / 2.0f;
		float centerY = from.getHeight() / 2.0f;
		FlipAnimation outFlip = null;

		outFlip = new FlipAnimation(0.0f, 360.0f, centerX, centerY, 0.5f, FlipAnimation.ScaleUpDownEnum.SCALE_NONE);

		outFlip.setDuration(duration);
		outFlip.setFillAfter(true);
		outFlip.setRepeatCount(4);
		outFlip.setInterpolator(interpolator != null ? interpolator : new AccelerateInterpolator());
		AnimationSet outAnimation = new AnimationSet(true);

		outAnimation.addAnimation(outFlip);

		return outAnimation;

	}

	/**
	 * Background listing for the list page: shows loading child 1, scans in doInBackground, and
	 * hands the list to setRecordView on the UI thread.
	 */
	private class GetFilesAsyn extends AsyncTask<Void, Void, Void>{
	    ArrayList<RecordAudioModel> audiofiles;
	    @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(flipper != null){
                flipper.setDisplayedChild(1);
            }
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            String filepath = Environment.getExternalStorageDirectory().getPath();
            filepath = filepath + "/" + "AudioRecorder";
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
	 * The same scan as GetFilesAsyn, but it finishes through setUpdateView.
	 */
	private class SetRecordFile extends AsyncTask<Void, Void, Void>{
        ArrayList<RecordAudioModel> audiofiles;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(flipper != null){
                flipper.setDisplayedChild(1);
            }
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            String filepath = Environment.getExternalStorageDirectory().getPath();
            filepath = filepath + "/" + "AudioRecorder";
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
	 * Shows a full-screen, cancelable success dialog held in the static mFirstRecordDialog, sized
	 * from display metrics that are also kept in width and height.
	 */
	private void showFirstRecordSuccessDialog() {

		LayoutInflater myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contentView = myInflater.inflate(
				R.layout.popup_success, null);

		height = this.getResources().getDisplayMetrics().heightPixels;
		width = this.getResources().getDisplayMetrics().widthPixels;

		mFirstRecordDialog = new Dialog(this, R.style.my_style);
		mFirstRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mFirstRecordDialog.setContentView(contentView);

		mFirstRecordDialog.getWindow().setLayout(width, height);
		mFirstRecordDialog.setCancelable(true);
		mFirstRecordDialog.show();

		Button ok_Button = (Button) contentView
				.findViewById(R.id.ok_Button);

		ok_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Null once onDestroy has cleared the field.
			    if (mFirstRecordDialog != null) 
			    	mFirstRecordDialog.dismiss();

			}
		});

	}

}
