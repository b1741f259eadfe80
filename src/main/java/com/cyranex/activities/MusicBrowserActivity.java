/*
 * Runs the main music screen, which has three parts. The first is a three-page pager of songs,
 * albums and videos, each read from MediaStore on a background task. The second is a
 * sliding-drawer player that drives one MediaPlayer shared through MyApplication. The third is a
 * cover flow over the playlist stored by PlaylistDAO. When a song is picked anywhere, it is added
 * to that playlist, its stored position is written to both currentSongIndex and
 * PlayerConstants.SONG_NUMBER, and SongService is started or its handler is messaged before the
 * song plays locally. The static audiolist is reloaded from PlaylistDAO before Next, Previous and
 * completion index into it, and a handler task polls the player every 100 ms to move the seek bar.
 * Shared-preference flags decide when the one-time guides and the rating dialog appear.
 */
package com.cyranex.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.android.music.adlistener.ToastAdListener;
import com.cyranex.activities.adapters.AlbumAdapter;
import com.cyranex.activities.adapters.ExpandableListAdapter;
import com.cyranex.activities.adapters.FancyCoverFlowSampleAdapter;
import com.cyranex.activities.adapters.GridItemViewVideoAdapter;
import com.cyranex.activities.adapters.GridViewItemAdapter;
import com.cyranex.activities.adapters.MyAdapter;
import com.cyranex.activities.adapters.Utilities;
import com.cyranex.activities.adapters.VideoAdapter;
import com.cyranex.activities.audiocutter.MusicSelectActivity;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.models.AlbumListModel;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.models.Common;
import com.cyranex.activities.models.MusicPlayerCallback;
import com.cyranex.activities.models.VideoListModel;
import com.cyranex.activities.newequalizer.EqualizerActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.cyranex.activities.utils.Controls;
import com.cyranex.activities.utils.PlayerConstants;
import com.cyranex.activities.utils.SongService;
import com.cyranex.activities.utils.UtilFunctions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Handles its own clicks, song completion and seek-bar tracking, and also implements
 * MusicPlayerCallback, whose btnNext and btnPlayPause repeat what the on-screen Next and play
 * controls do.
 */
public class MusicBrowserActivity extends FragmentActivity implements
		View.OnClickListener, MediaPlayer.OnCompletionListener,
		SeekBar.OnSeekBarChangeListener, MusicPlayerCallback {
	protected static final String TAG = MusicBrowserActivity.class
			.getSimpleName();
	ContentResolver resolver;
	private ImageButton btnPlay;
	private RelativeLayout mPlayPauseButtonBackground;
	private ImageButton btnNext;
	private ImageButton btnPrevious;
	private ImageButton btnShuffle;
	private ImageButton btncutter;
	private SeekBar songProgressBar;
	private TextView songNameTextView;
	private TextView artistAlbumNameTextView;
	private Handler mHandler = new Handler();

	/**
	 * One player for the whole process. initforView reuses the instance held by MyApplication, so
	 * a song started earlier keeps playing when a new instance of this activity appears, and every
	 * play, pause and seek in this class goes through it.
	 */
	public static MediaPlayer mp;
	private Utilities utils;
	private int seekForwardTime = 5000; // 5000 milliseconds
	private int seekBackwardTime = 5000; // 5000 milliseconds

	/**
	 * Playlist position of the current song. It is static so it outlives the activity, and each
	 * song picker and playSong set it together with PlayerConstants.SONG_NUMBER.
	 */
	public static int currentSongIndex = 0;
	/**
	 * Toggled by the shuffle button. Turning shuffle on also clears isRepeat, and onCompletion
	 * tests isRepeat first, then isShuffle.
	 */
	private boolean isShuffle = false;
	private boolean isRepeat = false;
	AudioManager am;
	private static final int REQ_DeletedSong = 06;
	private RefreshBroadcastReceiver refreshReceiver;
	private ViewPagerAdapter pageAdapter;
	private ViewPager mViewPager;
	private TextView tab1, tab2, tab3;
	/**
	 * One third of the screen width, set by setIndicatorViewWidth. It is both the indicator image
	 * width and the pixel step between tab positions.
	 */
	private int tabBarWidth;
	/**
	 * tabBarWidth divided by the screen width, about one third. It scales the pager's swipe offset
	 * down to the distance the indicator travels.
	 */
	private float screenRatio;
	private LayoutInflater inflate;
	private GridViewItemAdapter mGridViewAdapter;
	private ArrayList<AudioListModel> childaudioArrayList = new ArrayList<AudioListModel>();
	private ArrayList<AudioListModel> audioArrayList = new ArrayList<AudioListModel>();
	private ArrayList<AlbumListModel> albumArrayList = new ArrayList<AlbumListModel>();
	private ArrayList<VideoListModel> videoArrayList = new ArrayList<VideoListModel>();
	/**
	 * Songs of each album keyed by album id, filled by initChildAlbumData for the expandable album
	 * list.
	 */
	private HashMap<Long, ArrayList<AudioListModel>> hash = new HashMap<Long, ArrayList<AudioListModel>>();
	private GridItemViewVideoAdapter mGridVideoAdapter;
	/**
	 * The stored playlist as last loaded from PlaylistDAO. playSong, Next, Previous and
	 * onCompletion index into it, so callers reload it before relying on positions.
	 */
	private static ArrayList<AudioListModel> audiolist = new ArrayList<AudioListModel>();
	private static ArrayList<AudioListModel> imagelist = new ArrayList<AudioListModel>();
	/**
	 * Sort order for the per-album song query in initChildAlbumData: titles ordered with Unicode
	 * collation.
	 */
	private String mSortOrder = MediaStore.Audio.AudioColumns.TITLE
			+ " COLLATE UNICODE";
	private String path = "";
	private String image = "";
	private int duration = 0;
	int Volume = 0;

	/**
	 * View related stuff
	 */
	private GridView mGridView;
	private GridView mGridViewnew;
	private RelativeLayout mGridViewContainer, mGridViewContainernew;
	private TextView mEmptyTextView, mEmptyTextViewnew;
	private HashMap<Integer, String> mDBColumnsMap;
	private int mFragmentId;
	private VideoAdapter adapter_video;
	private AlbumAdapter adapter_new;
	private SlidingDrawer drawer;
	RelativeLayout relativeLayoutforVolume;
	private boolean open_flag = false;
	private int height = 0, width = 0;
	/**
	 * Album-art content URIs keyed by the album id as text, filled by buildMediaStoreAlbumArtHash.
	 */
	private HashMap<String, Uri> mMediaStoreAlbumArtMap = new HashMap<String, Uri>();
	/**
	 * Passed to setRepeatCount; -1 equals Animation.INFINITE, so the pause strobe keeps running
	 * until another animation replaces it.
	 */
	private static final int SEEKBAR_STROBE_ANIM_REPEAT = -1;
	private AlphaAnimation mSeekbarStrobeAnim;
	private View indicatorView;
	public static final String ACTION_PREVIOUS = "com.android.example.music.PREVIOUS";
	public static final String ACTION_NEXT = "com.android.example.music.NEXT";
	public static final String ACTION_PLAY_PAUSE = "com.android.example.music.PLAY_PAUSE";
	public static final String ACTION_EXIT = "com.android.example.music.EXIT";
	public static final String ICON_NEXT = ">";
	public static final String ICON_PREV = "<";
	public static final String ICON_PAUSE = "|";
	public static final String ICON_PLAY = "P";
	public static final String ICON_EXIT = "X";
	public static final String ICON_LIST = "l";
	public static final String ICON_MENU = "N";
	public static final String ICON_REMOVE = "R";
	public static final String ICON_MOVE = "M";
	private static NotificationManager notificationManager;
	public static TextPaint textPaint = null;
	public static int color_text = 0xffffff;
	public static float xdpi_1_72;
	public static float density;
	public static float scaledDensity;
	public static int defaultControlContentsSize;
	private FancyCoverFlow coverFlow;
	private FancyCoverFlowSampleAdapter imageAdapter;
	public static Bitmap icPlay;
	public static Bitmap icPause;
	public static Bitmap icNext;
	public static Bitmap icPrev;
	public static Bitmap icPlayNotif;
	public static Bitmap icPauseNotif;
	public static Bitmap icNextNotif;
	public static Bitmap icPrevNotif;
	public static Bitmap icExitNotif;
	private RelativeLayout rlplaylist;
	private ViewFlipper rl_top, rl_video;
	private ExpandableListAdapter listAdapter;
	private MyAdapter adapter;
	private ListView matchList;
	private TextView no_match, no_video, noconnection_indicator_txt;
	public ViewFlipper mySongs, allAlbums, myvideos;
	private ViewFlipper flipper;
	/**
	 * MediaStore playlist id that addToPlaylist and removeFromPlaylist both build their members
	 * URI from.
	 */
	public static long playlistId = 5350;
	private ExpandableListView albumList;
	private TextView noMatchText;
	private ListView videoList;
	private AdView mAdView;
	private Dialog mPleaseRateUsDialogWithRatingBarDialog;
	private LinearLayout nointernet_rl;
	/**
	 * Static reference to the newest instance, set in onCreate. getAlbumart(Uri), the adapters and
	 * setBitmapDrawableBackground read resources and the resolver through it.
	 */
	static Context mContext;
	private ImageButton btnPlaylist, btnEqualizer;
	private ShowcaseView showcaseView;
	RelativeLayout player_short_desc, main_rl;
	TextView desctitle, descdata;
	private ImageButton btndescPlay;

	/**
	 * init wires the tabs, pager, drawer and ad first. initforView then binds the player views and
	 * gets the shared MediaPlayer, which checkCurrentSong needs. setTelephnymanager registers the
	 * call listener last; onDestroy removes it.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.compackview);
		mContext = MusicBrowserActivity.this;
		MyApplication.setCon(mContext);
		init();
		initforView();
		setTelephnymanager();
	}

	private void init() {

		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		mAdView = (AdView) findViewById(R.id.adView);
		// The banner is shown only when Common.isOnline reports a connection, but the ad request
		// below is made either way.
		if (Common.isOnline(mContext))
			mAdView.setVisibility(View.VISIBLE);
		else
			mAdView.setVisibility(View.GONE);

		mAdView.setAdListener(new ToastAdListener(this));
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
		
		indicatorView = (LinearLayout) findViewById(R.id.indicator_layout);
		final Point point = getSize();
		height = point.y;
		width = point.x;
		setIndicatorViewWidth(width);
		// Example: a 1080-pixel-wide screen gives tabBarWidth 360, so the ratio is 360/1080, about
		// 0.333.
		screenRatio = (float) tabBarWidth / (float) width;
		ImageView indicatorImg = (ImageView) indicatorView
				.findViewById(R.id.indicatorImg);
		// The indicator image is exactly one tab wide, so its left padding alone decides which tab
		// it sits under.
		indicatorImg.getLayoutParams().width = tabBarWidth;
		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab3 = (TextView) findViewById(R.id.tab3);
		tab1.setOnClickListener(MusicBrowserActivity.this);
		tab2.setOnClickListener(MusicBrowserActivity.this);
		tab3.setOnClickListener(MusicBrowserActivity.this);
		resolver = getContentResolver();
		btnPlaylist = (ImageButton) findViewById(R.id.btnPlaylist);
		btncutter = (ImageButton) findViewById(R.id.btncutter);
		btnPlaylist.setOnClickListener(this);
		btncutter.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			// Holds the last scroll state so that onPageScrolled moves the indicator only while a
			// finger drags. During settling, the indicator jumps straight to the target tab
			// instead.
			int currentState;

			@Override
			public void onPageScrollStateChanged(int state) {
				currentState = state;
				// Example: with 360-pixel tabs, settling on page 2 pads the indicator 720 pixels
				// from the left.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					int left = mViewPager.getCurrentItem() * tabBarWidth;
					indicatorView.setPadding(left, 0, 0, 0);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (currentState == ViewPager.SCROLL_STATE_DRAGGING) {
					// Example: on a 1080-pixel screen, dragging page 0 halfway gives an offset of
					// 540 pixels. Times the one-third ratio this adds 180, half a tab.
					int left = position * tabBarWidth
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
		// The limit equals the page count of three, so all pages stay alive. Each page's
		// MediaStore load therefore runs once, when the page is first created, and not again on
		// swiping back.
		mViewPager.setOffscreenPageLimit(pageAdapter.getCount());
		drawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {

			@Override
			public void onScrollStarted() {
			}

			@Override
			public void onScrollEnded() {
			}
		});

		drawer.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View v, DragEvent event) {
				return false;
			}
		});

		// set on open listener
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			// Records the open state for onBackPressed and fades the mini player strip to nearly
			// transparent (10 of 255) while the full player covers it.
			public void onDrawerOpened() {
				setOpen_flag(true);

				if (player_short_desc != null)
					player_short_desc.setAlpha(10 / 255f);
			}
		});

		// set on close listener
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			public void onDrawerClosed() {
				// After restoring the strip, runs the one-time prompts. A pending second_shot
				// flag, set when the first song opens the drawer, shows the playlist guide once.
				// Otherwise the rating dialog shows once, guarded by the apprater flag that
				// onBackPressed also sets.
				setOpen_flag(false);
				if (player_short_desc != null)
					player_short_desc.setAlpha(1f);

				if (MyApplication.getSharedPreferences().getBoolean(
						"second_shot", false)) {
					MyApplication.getSharedPreferences().edit()
							.putBoolean("second_shot", false).commit();
					setShowcaseView(R.id.btnPlaylist);
				} else {
					if (MyApplication.getSharedPreferences().getBoolean(
							"apprater", false)) {
					} else {
						MyApplication.getSharedPreferences().edit()
								.putBoolean("apprater", true).commit();
						showPleaseRateUsDialogWithRatingBar_Second();
					}
				}
			}
		});

		// The recorder guide shows on the first launch only, because the radioshowcase flag is
		// written before the guide is built.
		if (!MyApplication.getSharedPreferences().getBoolean("radioshowcase",
				false)) {
			MyApplication.getSharedPreferences().edit()
					.putBoolean("radioshowcase", true).commit();
			setShowcaseViewRecorder(R.id.fab);
		}

	}

	private void initforView() {

		player_short_desc = (RelativeLayout) findViewById(R.id.player_short_desc);
		desctitle = (TextView) findViewById(R.id.desctitle);
		descdata = (TextView) findViewById(R.id.descdata);
		descdata.setVisibility(View.GONE);
		btndescPlay = (ImageButton) findViewById(R.id.btndescPlay);
		main_rl = (RelativeLayout) findViewById(R.id.main_rl);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		 
		mPlayPauseButtonBackground = (RelativeLayout) findViewById(R.id.playPauseButtonBackground);
		songNameTextView = (TextView) findViewById(R.id.songName);
		artistAlbumNameTextView = (TextView) findViewById(R.id.artistAlbumName);
		songNameTextView.setSelected(true);
		artistAlbumNameTextView.setSelected(true);
		
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		btnEqualizer = (ImageButton) findViewById(R.id.btnEqualizer);
		btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
		// The play button's view id doubles as a marker of the icon it shows. animatePlayToPause
		// and animatePauseToPlay compare and rewrite it, so the id and the icon start out matching
		// as pause.
		btnPlay.setImageResource(R.drawable.pause_light);
		btnPlay.setId(R.drawable.pause_light);
		coverFlow = (FancyCoverFlow) findViewById(R.id.cover_image);

		// The player is created once per process and parked in MyApplication; later instances take
		// the existing one.
		if (MyApplication.getMediaPlayer() == null) {
			mp = new MediaPlayer();
			MyApplication.setMediaPlayer(mp);
		} else
			mp = MyApplication.getMediaPlayer();
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		utils = new Utilities();

		// Listeners
		main_rl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// consume all touches on the player area
				return true;
			}
		});
		// Runs before the listeners below are attached. If the shared player is already playing,
		// it may start the progress polling.
		checkCurrentSong();
		songProgressBar.setOnSeekBarChangeListener(this); // Important
		// setOnCompletionListener replaces any earlier listener, so on a reused player
		// auto-advance moves to this instance's onCompletion.
		mp.setOnCompletionListener(this); // Important
		mPlayPauseButtonBackground.setOnClickListener(MusicBrowserActivity.this);
		mPlayPauseButtonBackground.setHapticFeedbackEnabled(true);
		btnPlay.setHapticFeedbackEnabled(true);
		btnNext.setOnClickListener(MusicBrowserActivity.this);
		btnPrevious.setOnClickListener(MusicBrowserActivity.this);
		btnShuffle.setOnClickListener(MusicBrowserActivity.this);
		btnEqualizer.setOnClickListener(MusicBrowserActivity.this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Integer division: a 1080-pixel width gives 360, and a width not divisible by three drops the
	 * remainder.
	 */
	private void setIndicatorViewWidth(int width) {
		Log.d(TAG, "setIndicatorViewWidth");
		tabBarWidth = width / 3;
	}

	/**
	 * Returns the display size in pixels. API 13 and later use the Point-filling call; earlier
	 * versions use the deprecated width and height getters.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected Point getSize() {

		Point point = new Point();
		if (Build.VERSION.SDK_INT >= 13) {
			getWindowManager().getDefaultDisplay().getSize(point);
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			point.x = display.getWidth();
			point.y = display.getHeight();
		}

		return point;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tab1:
			mViewPager.setCurrentItem(0);
			break;

		case R.id.tab2:
			mViewPager.setCurrentItem(1);
			break;

		case R.id.tab3:
			mViewPager.setCurrentItem(2);
			break;

		// Request codes 150 and 170 here, and 100 for the equalizer, all reach onActivityResult,
		// which only passes them to the superclass.
		case R.id.btnPlaylist:
			Intent i = new Intent(getApplicationContext(), com.cyranex.activities.playlist.MainActivity.class);
			startActivityForResult(i, 150);
			overridePendingTransition(R.anim.in_from_bottom,
					R.anim.steady_animation);
			break;
		case R.id.btncutter:
			// cutter
			Intent select = new Intent(getApplicationContext(),
					MusicSelectActivity.class);
			startActivityForResult(select, 170);
			overridePendingTransition(R.anim.in_from_bottom,
					R.anim.steady_animation);
			break;
			
		// Pausing also stops SongService and starts the seek-bar strobe. Resuming needs a
		// non-empty stored playlist; it then starts the service, or posts an empty message to the
		// song-change handler if the service is already running.
		case R.id.btnPlay:
		case R.id.playPauseButtonBackground:
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			// check for already playing
			if (mp.isPlaying()) {
				
				if (mp != null) {
					mp.pause();
					animatePauseToPlay();
					// The seek bar blinks while paused; stopSeekbarStrobeEffect replaces this
					// animation on resume.
					initSeekbarStrobeEffect();
					Intent i_service = new Intent(MusicBrowserActivity.this,
							SongService.class);
					stopService(i_service);
				}

			} else {
				// A count of zero means nothing is stored in the playlist, so the tap does nothing
				// at all.
				int count = PlaylistDAO.getCount();
				if (count != 0) {
					// Resume song
					if (mp != null) {
						mp.start();
						animatePlayToPause();
						stopSeekbarStrobeEffect();
						boolean isServiceRunning = UtilFunctions
								.isServiceRunning(SongService.class.getName(),
										getApplicationContext());
						if (!isServiceRunning) {
							Intent i_service1 = new Intent(
									getApplicationContext(), SongService.class);
							startService(i_service1);
						} else {
							PlayerConstants.SONG_CHANGE_HANDLER
									.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
											.obtainMessage());
						}

					}
				}
			}

			break;
		case R.id.btnNext:

			// currentSongIndex is the playing song's slot, and playSong sets it again. Next wraps
			// from the last song to the first.
			if (currentSongIndex < (audiolist.size() - 1)) {
				playSong(currentSongIndex + 1);
			} else {
				// play first song
				playSong(0);
			}

			break;
		case R.id.btnPrevious:
			// Wraps from the first slot to the last. With an empty audiolist either branch still
			// reaches playSong, which resets the player and then skips playback because its size
			// check fails.
			if (currentSongIndex > 0) {
				playSong(currentSongIndex - 1);
			} else {
				// play last song
				playSong(audiolist.size() - 1);
			}
			break;
		case R.id.btnShuffle:
			if (isShuffle) {
				isShuffle = false;
				Toast.makeText(getApplicationContext(), "Shuffle is OFF",
						Toast.LENGTH_SHORT).show();
				btnShuffle.setImageResource(R.drawable.btn_shuffle);
			} else {
				// make shuffle to true
				isShuffle = true;
				Toast.makeText(getApplicationContext(), "Shuffle is ON",
						Toast.LENGTH_SHORT).show();
				// make repeat to false
				isRepeat = false;
				btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
			}
			break;

		case R.id.btndescPlay:

			// The mini strip's button toggles the shared player directly. It bypasses the service,
			// the strobe and the large button's animation, and swaps only its own icon.
			if (mp.isPlaying()) {
				if (mp != null) {
					mp.pause();
					// Changing button image to play button
					btndescPlay.setImageResource(R.drawable.btn_playback_ic_play_small);
				}
			} else {
				// Resume song
				if (mp != null) {
					mp.start();
					// Changing button image to pause button
					btndescPlay.setImageResource(R.drawable.btn_playback_ic_pause_small);
				}
			}

			break;
			
			
		case R.id.btnEqualizer:

			// The equalizer opens only while something is playing; a paused or idle player ignores
			// the tap.
			if (mp != null) {
				if (mp.isPlaying()) {
					Intent intent = new Intent(getApplicationContext(),
							EqualizerActivity.class);
					startActivityForResult(intent, 100);
					this.overridePendingTransition(R.anim.in_from_bottom,
							R.anim.steady_animation);

				}
			}

			break;

		}

	}

	/**
	 * Inflates the songs page, keeps its list and flipper in fields, and starts
	 * GetAudioListAsynkTask. Flipper child 0 is the empty view, 1 the loading view used by the
	 * task's onPreExecute, and 2 the list that setData shows.
	 */
	private ViewFlipper setAudioList() {
		Log.d(TAG, "setAudioList");
		final ViewFlipper pageView = (ViewFlipper) inflate.inflate(
				R.layout.new_layout_one, null);
		matchList = (ListView) pageView.findViewById(R.id.listView);
		
		
		flipper = (ViewFlipper) pageView
				.findViewById(R.id.searchWine_flipper);
		noMatchText = (TextView) pageView
				.findViewById(R.id.no_wine_match_TextView);

		
		matchList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				if (adapter != null) {
					Object o = adapter.getItem(position);
					if (o instanceof AudioListModel) {
						AudioListModel aud = (AudioListModel) o;
						PlayerConstants.SONG_PAUSED = false;

						// start play service and send list of all song and
						// position of playingsong///
						try {
							// Before the song is stored, its album-art content URI is turned into
							// a saved JPEG so that the image field holds a file path
							// setBitmapDrawableBackground can open. If getAlbumart returns null,
							// SaveImage's own catch gives an empty path, which later means default
							// art. An exception before setImage leaves the URI string in place.
							int count = PlaylistDAO.getCount();
							try {
								String uri_path = aud.getImage();
								Bitmap b = getAlbumart(Uri.parse(uri_path));
								String path = SaveImage(b, aud.getAlbumId(),
										aud.getAlbum());
								aud.setImage(path);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// count is read before the add and passed along with the song. The
							// song's position is then read back from the store rather than assumed
							// to be count.
							PlaylistDAO.addOrUpdatePlaylist(
									aud.getAudio_id(), aud, count);
							currentSongIndex = PlaylistDAO.getPosition(aud
									.getAudio_id());
							// currentSongIndex and SONG_NUMBER both hold the playlist position.
							// The same steps appear wherever a song is picked, so they must
							// change together.
							PlayerConstants.SONG_NUMBER = currentSongIndex;
							boolean isServiceRunning = UtilFunctions
									.isServiceRunning(SongService.class
											.getName(),
											MusicBrowserActivity.this
													.getApplicationContext());
							if (!isServiceRunning) {
								Intent i = new Intent(getApplicationContext(),
										SongService.class);
								startService(i);
							} else {
								PlayerConstants.SONG_CHANGE_HANDLER
										.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
												.obtainMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
							// On any failure above, SONG_NUMBER falls back to 0 while
							// currentSongIndex keeps whatever value it had before the failing
							// step.
							PlayerConstants.SONG_NUMBER = 0;
						}

						// Local playback, labels, cover flow and background are updated whether or
						// not the service step failed.
						playSongFromobject(aud);
						setViewForPlayer(aud);
						MyApplication.setCurrentobj(aud);
						setCoverFlow();
						setBitmapDrawableBackground(main_rl, aud.getImage());
						// Only on the very first pick: the drawer opens and second_shot is set, so
						// the next drawer close shows the playlist guide once.
						if (!MyApplication.getSharedPreferences().getBoolean(
								"second_song", false)) {
							drawer.animateOpen();
							MyApplication
									.getSharedPreferences()
									.edit()
									.putBoolean("second_shot", true)
									.commit();
							MyApplication
									.getSharedPreferences()
									.edit()
									.putBoolean("second_song", true)
									.commit();
						}

					}
				}
			}
		});
		new GetAudioListAsynkTask(getApplicationContext()).execute();

		return pageView;
	}
	
	
	/**
	 * Decodes the full image behind a content URI. An exception yields the bundled default art,
	 * while a null descriptor returns null.
	 */
	public Bitmap getAlbumart(Uri uri) {
		Bitmap bm = null;
		try {
			ParcelFileDescriptor pfd = mContext.getContentResolver()
					.openFileDescriptor(uri, "r");

			if (pfd != null) {
				FileDescriptor fd = pfd.getFileDescriptor();
				bm = BitmapFactory.decodeFileDescriptor(fd);
				pfd.close();
			}
		} catch (Exception e) {
			bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.default_album_art);
		}
		return bm;

	}
	
	/**
	 * Fills both the drawer's mini strip and the full player's labels. A blank title reads No
	 * Song, and an album with an artist reads Album - Artist. The large labels change only when
	 * their text is present, so otherwise they keep the previous song's text.
	 */
	private void setViewForPlayer(AudioListModel aud) {
		
		
		if(!TextUtils.isEmpty(aud.getTrack()))
			desctitle.setText(aud.getTrack());
		else
			desctitle.setText("No Song");
		if(!TextUtils.isEmpty(aud.getAlbum())){
			descdata.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(aud.getArtist()))
				descdata.setText(aud.getAlbum()+" - "+aud.getArtist());
			else
				descdata.setText(aud.getAlbum());
		}
		else
		{
			// With no album, descdata gets No Album but keeps its current visibility, which
			// initforView starts as gone.
			descdata.setText("No Album");
		}
		
		if (mp != null && mp.isPlaying()) {
			btndescPlay.setImageResource(R.drawable.btn_playback_ic_pause_small);
		} else {
			btndescPlay.setImageResource(R.drawable.btn_playback_ic_play_small);
		}
		
		if (songNameTextView != null && !TextUtils.isEmpty(aud.getTrack()))
			songNameTextView.setText(aud.getTrack());
		if (artistAlbumNameTextView != null && !TextUtils.isEmpty(aud.getAlbum()) && !TextUtils.isEmpty(aud.getArtist()))
			artistAlbumNameTextView.setText(aud.getAlbum()+" - "+aud.getArtist());
		
		// setOnClickListener replaces any earlier listener, so repeated calls still leave a single
		// listener.
		btndescPlay.setOnClickListener(MusicBrowserActivity.this);
	}

	
	
	/**
	 * Runs on GetAudioListAsynkTask's worker thread. It rebuilds audioArrayList from every
	 * MediaStore row flagged as music, in the provider's default order.
	 */
	private void initLayout() {
		if (audioArrayList != null && audioArrayList.size() > 0)
			audioArrayList.clear();

		Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String where = MediaStore.Audio.Media.IS_MUSIC + "=1";
		Cursor cursor = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI,
				null, where, null, null);
		while (cursor.moveToNext()) {
			AudioListModel audioListModel = new AudioListModel();
			String artist = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			String album = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
			String track = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			// An empty title falls back first to the EXTRA_MEDIA_TITLE column and then to the
			// display-name column.
			if (track.isEmpty()) {
				track = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.EXTRA_MEDIA_TITLE));
			}
			if (track.isEmpty()) {
				track = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
			}
			String data = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

			Long albumId = cursor
					.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
			int id = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			int duration = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			int album_key = cursor
					.getInt(cursor
							.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY));
			// Stores the album-art content URI, not a file; tapping the song later turns it into a
			// saved JPEG.
			Uri uri_new = getAlbumart(mContext, albumId);

			audioListModel.setArtist(artist);
			audioListModel.setAlbum(album);
			audioListModel.setTrack(track);
			audioListModel.setData(data);
			audioListModel.setAlbumId(albumId);
			audioListModel.setDuration(duration);
			audioListModel.setImage(uri_new.toString());
			audioListModel.setAudio_id(id);
			audioArrayList.add(audioListModel);

		}
		cursor.close();
	}

	/**
	 * Appends the album id to the album-art content URI, so album 7 gives that URI ending in /7.
	 * Any exception or error leaves the result null.
	 */
	public static Uri getAlbumart(Context context, Long album_id) {
		Uri uri = null;
		try {
			Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");
			uri = ContentUris.withAppendedId(sArtworkUri, album_id);
		} catch (Error | Exception e) {

		}

		return uri;
	}

	/**
	 * Called after the scan. An empty list shows flipper child 0; otherwise child 2 shows, with a
	 * fresh MyAdapter over audioArrayList.
	 */
	private void setData() {
		Log.d(TAG, "setData");
		if (audioArrayList == null || audioArrayList.size() == 0) {
			flipper.setDisplayedChild(0);

		} else {
			flipper.setDisplayedChild(2);
			adapter = new MyAdapter(MusicBrowserActivity.this, audioArrayList);
			matchList.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * Builds the two-column albums page. For rl_top, child 0 is the grid, 1 the empty view and 2
	 * the loading view that GetAlbumAsynkTask.onPreExecute selects.
	 */
	private ViewFlipper setAllAlbumList() {
		Log.d(TAG, "setAllAlbumList");
		final ViewFlipper pageView = (ViewFlipper) inflate.inflate(
				R.layout.new_layout_two, null);
		pageView.setDisplayedChild(0);
		
		 rl_top = (ViewFlipper) pageView.findViewById(R.id.rl_top);
		rl_top.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		
		mGridView = (GridView) pageView.findViewById(R.id.generalGridView);
		mGridViewContainer = (RelativeLayout) pageView
				.findViewById(R.id.fragment_grid_view_frontal_layout);
		mGridView.setVerticalScrollBarEnabled(false);
		mGridView.setNumColumns(2);
		mEmptyTextView = (TextView) pageView
				.findViewById(R.id.empty_view_text);
		mEmptyTextView.setPaintFlags(mEmptyTextView.getPaintFlags()
				| Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		
		new GetAlbumAsynkTask(getApplicationContext()).execute();
		
		
		return pageView;
	}
	
	/**
	 * Builds the same URI as the static overload but with no context parameter; initAlbum uses it
	 * for each album's image field.
	 */
	public Uri getAlbumart(Long album_id) {
		Uri uri = null;
		try {
			Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");
			uri = ContentUris.withAppendedId(sArtworkUri, album_id);
		} catch (Exception e) {
			
		}
		return uri;

	}
	
	/**
	 * Builds an artwork URI from the given base string and album id and decodes it. An exception
	 * returns the bundled default art, and a null descriptor returns null.
	 */
	public Bitmap getAlbumart(Long album_id, String albumart) {
		Bitmap bm = null;
		try {
			Uri sArtworkUri = Uri
					.parse(albumart);
			Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

			ParcelFileDescriptor pfd = getContentResolver()
					.openFileDescriptor(uri, "r");

			if (pfd != null) {
				FileDescriptor fd = pfd.getFileDescriptor();
				bm = BitmapFactory.decodeFileDescriptor(fd);

			}
		} catch (Exception e) {
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_album_art);
		}
		return bm;

	}
	
	
	/**
	 * Worker-thread scan of the albums table, sorted by album name. Each model gets both the
	 * stored ALBUM_ART column and a content URI built from its id.
	 */
	private void initAlbum() {
		if (albumArrayList != null && albumArrayList.size() > 0)
			albumArrayList.clear();

		String[] cursor_cols = { MediaStore.Audio.Albums._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Albums.ALBUM_ART };
		String sortorder = MediaStore.Audio.Media.ALBUM + " ASC";
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cursor_cols,
				null, null, sortorder);
		while (cursor.moveToNext()) {
			AlbumListModel model = new AlbumListModel();
			Long albumId = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
			String artist = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			String album = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
			String image = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ART));
			Uri uri = getAlbumart(albumId);
			model.setAlbum_id(albumId);
			model.setAlbum(album);
			model.setAlbum_art(image);
			model.setArtist(artist);
			model.setImage(uri.toString());
			albumArrayList.add(model);
			

		}
		cursor.close();
	}
	
	/**
	 * Posted 200 ms after the album scan. With albums present, it binds a swing-in adapter and
	 * slides the grid up from twice its own height below over 150 ms; the grid becomes visible as
	 * the slide starts. With none, rl_top shows child 1.
	 */
	private Runnable initGridView = new Runnable() {

		@Override
		public void run() {
			if (albumArrayList != null && albumArrayList.size() > 0) {

				rl_top.setDisplayedChild(0);
				TranslateAnimation animation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 2.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

				animation.setDuration(150);

				animation.setInterpolator(new AccelerateDecelerateInterpolator());

				mGridViewAdapter = new GridViewItemAdapter(mContext,
						albumArrayList);
				SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
						mGridViewAdapter, 100, 150);

				animationAdapter.setShouldAnimate(true);

				animationAdapter.setShouldAnimateFromPosition(0);

				animationAdapter.setAbsListView(mGridView);

				mGridView.setAdapter(animationAdapter);
				mGridView.setOnItemClickListener(onItemClickListener);

				animation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationEnd(Animation arg0) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationStart(Animation animation) {

								mGridView.setVisibility(View.VISIBLE);

							}
						});
				mGridView.startAnimation(animation);

			} else {
				rl_top.setDisplayedChild(1);
			}

		}
	};

	

	/**
	 * Opens the album's song list, passing art URI, album name, artist and album id under
	 * headerImagePath, headerText, subText and album_id, with a fade between screens.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			if (mGridViewAdapter != null) {
				Object o = mGridViewAdapter.getItem(position);
				if (o instanceof AlbumListModel) {
					AlbumListModel aud = (AlbumListModel) o;
					Intent intent = new Intent(mContext, BrowserSubListActivity.class);
					Bundle extras = new Bundle();
					extras.putString("headerImagePath", aud.getImage());
					extras.putString("headerText", aud.getAlbum());
					extras.putString("subText", aud.getArtist());
					extras.putLong("album_id", aud.getAlbum_id());
					intent.putExtras(extras);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		}
	};
	

	/**
	 * Chooses between rl_top's empty view and the expandable album list that setAlbumChildData
	 * builds.
	 */
	private void setAlbumData() {
		Log.d(TAG, "setAlbumData");

		if (albumArrayList == null || albumArrayList.size() == 0) {
			rl_top.setDisplayedChild(1);

		} else {
			setAlbumChildData(albumArrayList);

		}

	}

	/**
	 * Runs one MediaStore query per album on the calling thread to fill hash, so the cost grows
	 * with the album count. An album whose query fails is printed and skipped, and the others
	 * still load.
	 */
	private void setAlbumChildData(final ArrayList<AlbumListModel> albumArr) {
		
		if (albumArr != null && albumArr.size() > 0) {
			for (int i = 0; i < albumArr.size(); i++) {

				try {
					long album_id = albumArr.get(i).getAlbum_id();
					initChildAlbumData(album_id, albumArr, i);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			rl_top.setDisplayedChild(0);
			listAdapter = new ExpandableListAdapter(
					MusicBrowserActivity.this, albumArrayList, hash);
			albumList.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();

		} else {
			rl_top.setDisplayedChild(1);
		}

	}

	/**
	 * Builds the two-column videos page; rl_video's children follow the same grid, empty, loading
	 * order as the albums page.
	 */
	private ViewFlipper setAllVideoList() {
		Log.d(TAG, "setAllVideoList");
		final ViewFlipper pageView = (ViewFlipper) inflate.inflate(
				R.layout.new_layout_three, null);
		
		 rl_video = (ViewFlipper) pageView.findViewById(R.id.rl_video);
		mGridViewnew = (GridView) pageView
				.findViewById(R.id.generalGridView_video);
		mGridViewContainernew = (RelativeLayout) pageView
				.findViewById(R.id.fragment_grid_view_frontal_layout_video);
		mGridViewnew.setVerticalScrollBarEnabled(false);
		mGridViewnew.setNumColumns(2);
		mEmptyTextViewnew = (TextView) pageView
				.findViewById(R.id.empty_view_text_video);
		mEmptyTextViewnew.setPaintFlags(mEmptyTextViewnew.getPaintFlags()
				| Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		
		new GetVideoAsynkTask(getApplicationContext()).execute();
		
		return pageView;
	}

	/**
	 * Shows rl_video's empty view for no videos; otherwise child 0 and a VideoAdapter over
	 * videoArrayList.
	 */
	private void setVideoData() {
		Log.d(TAG, "setVideoData");
		if (videoArrayList == null || videoArrayList.size() == 0) {
			rl_video.setDisplayedChild(1);
		} else {
			rl_video.setDisplayedChild(0);
			adapter_video = new VideoAdapter(getApplicationContext()
					.getApplicationContext(), videoArrayList);
			videoList.setAdapter(adapter_video);
			adapter_video.notifyDataSetChanged();
		}

	}
	
	
	/**
	 * Makes a mini thumbnail for a video that has no stored one and writes it through SaveImage.
	 * On the main thread it then sets the saved path on that model. A null thumbnail leaves the
	 * path empty.
	 */
	private class GetImageVideo extends AsyncTask<Void,Void,Void>{
		String path = "";
		int videoId;
		String videoname;
		VideoListModel model;
		GetImageVideo(int id,String name,VideoListModel vmodel){
			videoId = id;
			videoname = name;
			model = vmodel;
		}
		@Override
		protected Void doInBackground(Void... params) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inDither = false;
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmapThumb = MediaStore.Video.Thumbnails
					.getThumbnail(getContentResolver(),
							videoId,
							MediaStore.Video.Thumbnails.MINI_KIND, opt);
			
			if (bitmapThumb != null) {
				path = SaveImage(bitmapThumb,
						videoId, videoname);

			} 
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			model.setThumbPath(path);
		}
	}
	/**
	 * Writes a JPEG at quality 100 into a hidden folder under external storage, named Image- plus
	 * id plus name; id 12 and clip.mp4 give Image-12clip.mp4.jpg. An existing file of that name is
	 * replaced, and any failure returns an empty string.
	 */
	private String SaveImage(Bitmap finalBitmap, long id,String name) {
		String path = "";
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/.saved_images");

		myDir.mkdirs();
		String fname = "Image-" + id+name+".jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			path = file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	/**
	 * Worker-thread scan of all videos, newest first by date taken. Each video's stored thumbnail
	 * row is looked up by video id. The finished list is also published as
	 * PlayerConstants.VIDEOSONGS_LIST.
	 */
	private void initVideo() {
		System.gc();
		if (videoArrayList != null && videoArrayList.size() > 0) {

			videoArrayList.clear();
		}

		String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
				MediaStore.Video.Thumbnails.VIDEO_ID };

		String[] mediaColumns = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE };

		String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";

		Cursor cursor = this.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns,
				null, null, orderBy);

		int count = cursor.getCount();
		// Loops exactly getCount times and advances with moveToNext, so each row is read once
		// starting from the first.
		for (int i = 0; i < count; i++) {
			VideoListModel model = new VideoListModel();
			cursor.moveToNext();

			String videoname = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
			String size = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
			int videoId = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

			String thumbPath = "";
			Cursor thumbCursor = getContentResolver()
					.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
							thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID
									+ "=" + videoId, null, null);

			if (thumbCursor.moveToFirst()) {
				thumbPath = thumbCursor
						.getString(thumbCursor
								.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
			} else {
				// No stored thumbnail: a GetImageVideo task is started for this model, and its
				// onPostExecute sets the path once the file has been written.
				new GetImageVideo(videoId, videoname, model).execute();
			}
			thumbCursor.close();
			model.setSize(size);
			model.setVideoname(videoname);
			model.setThumbPath(thumbPath);
			model.setVideoId(videoId);
			videoArrayList.add(model);

		}
		cursor.close();
		PlayerConstants.VIDEOSONGS_LIST = videoArrayList;
	}

	/**
	 * PNG is lossless, so the quality argument has no effect. Base64.DEFAULT output includes line
	 * breaks.
	 */
	public String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	@Override
	protected void onPause() {
		if (mAdView != null)
			mAdView.pause();
		super.onPause();

	}

	/**
	 * When set, the update_list flag triggers one cover-flow reload; it is cleared first so the
	 * reload happens once. The receiver is registered only if none is held, because finish and
	 * onDestroy null the field after unregistering.
	 */
	@Override
	protected void onResume() {

		if (mAdView != null)
			mAdView.resume();
		boolean flag_update = MyApplication.getSharedPreferences().getBoolean(
				"update_list", false);
		if (flag_update) {
			MyApplication.getSharedPreferences().edit()
					.putBoolean("update_list", false).commit();
			updateCoverFlow();
		}

		if (refreshReceiver == null) {
			refreshReceiver = new RefreshBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(
					Common.ACTION_REFRESH);
			LocalBroadcastManager.getInstance(getApplicationContext())
					.registerReceiver(refreshReceiver, intentFilter);
		}
		EqualizerActivity.getEqvalues();
		super.onResume();
	}

	public static void addToPlaylist(ContentResolver resolver, int audioId,
			AudioListModel aud) {
		// Counts the playlist's current members. The play order is that count, so the song goes
		// at the end: 4 members give 4.
		String[] cols = new String[] { "count(*)" };
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
				playlistId);
		Cursor cur = resolver.query(uri, cols, null, null, null);
		cur.moveToFirst();
		final int base = cur.getInt(0);
		cur.close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
				Integer.valueOf(base));
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
		// The extra columns copy the song's metadata into the member row alongside play order and
		// audio id.
		values.put("album", aud.getAlbum());
		values.put("album_id", aud.getAlbumId());
		values.put("title", aud.getTrack());
		values.put("duration", aud.getDuration());
		values.put("_data", aud.getData());
		values.put("artist", aud.getArtist());
		resolver.insert(uri, values);
	}

	/**
	 * Deletes every member row of the fixed playlist whose audio id matches, so a song added twice
	 * is removed entirely.
	 */
	public static void removeFromPlaylist(ContentResolver resolver, int audioId) {
		Log.v("made it to add", audioId + "");
		String[] cols = new String[] { "count(*)" };
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
				playlistId);
		Cursor cur = resolver.query(uri, cols, null, null, null);
		cur.moveToFirst();
		final int base = cur.getInt(0);
		cur.close();
		resolver.delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + audioId, null);
		return;
	}

	@Override
	public void btnNext() {

		// Does the same as the Next button but does nothing on a null or empty audiolist.
		if (audiolist != null && audiolist.size() > 0) {
			// playSong sets currentSongIndex to the new slot.
			if (currentSongIndex < (audiolist.size() - 1)) {
				playSong(currentSongIndex + 1);
			} else {
				// play first song
				playSong(0);
			}

		}

	}

	@Override
	public void btnPlayPause() {
		// Toggles the shared player only; unlike the on-screen button, it leaves icons, strobe and
		// service untouched.
		if (mp != null) {
			if (mp.isPlaying()) {
				if (mp != null) {
					mp.pause();
				}

			} else {
				// Resume song
				if (mp != null) {
					mp.start();
				}
			}

		}
	}

	@Override
	public void btnPrevious() {

	}

	@Override
	public void btnExit() {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Converts the bar's 0 to 100 progress into a millisecond position through Utilities,
		// seeks there, and restarts the polling that onStartTrackingTouch stopped.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		// forward or backward to certain seconds
		mp.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Reloads the stored playlist. If it has entries, calls Controls.nextControl and then
		// chooses a slot by mode: repeat replays currentSongIndex, shuffle draws a random slot,
		// and otherwise the next slot wraps to 0. A null or empty playlist ends here with nothing
		// started.
		ArrayList<AudioListModel> list = PlaylistDAO.getPlaylistNew();
		if (list != null && list.size() > 0) {
			audiolist = list;
			PlayerConstants.SONGS_LIST = list;
			Log.v("Current index", "current index" + currentSongIndex);
			Log.v("Current index", "song number" + PlayerConstants.SONG_NUMBER);
			try {
				Controls.nextControl(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// check for repeat is ON or OFF
			if (isRepeat) {
				// repeat is on play same song again
				playSong(currentSongIndex);
			} else if (isShuffle) {
				// shuffle is on - play a random song
				Random rand = new Random();
				// nextInt(size) gives 0 to size minus 1; with five songs, any slot 0 to 4,
				// possibly the one that just ended.
				currentSongIndex = rand.nextInt((audiolist.size() - 1 - 0) + 1)
						+ 0;
				playSong(currentSongIndex);
			} else {
				// no repeat or shuffle ON - play next song
				// currentSongIndex is the finished song's slot.
				if (currentSongIndex < (audiolist.size() - 1)) {
					playSong(currentSongIndex + 1);
				} else {
					// play first song
					playSong(0);
				}
			}
		}

	}

	@Override
	public void onDestroy() {

		if (mAdView != null)
			mAdView.destroy();
		// Pending progress ticks, the refresh receiver and the call listener are removed. The
		// shared player itself is not released, so playback can outlast the activity.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (refreshReceiver != null)
			LocalBroadcastManager.getInstance(getApplicationContext())
					.unregisterReceiver(refreshReceiver);
		refreshReceiver = null;
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null)
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open drawer. After that, the first back press shows the rating
		// dialog and sets apprater, and later presses finish.
		if (isOpen_flag()) {
			drawer.animateClose();
		} else {

			if (MyApplication.getSharedPreferences().getBoolean("apprater",
					false)) {
				finish();
			} else {
				MyApplication.getSharedPreferences().edit()
						.putBoolean("apprater", true).commit();
				showPleaseRateUsDialogWithRatingBar();
			}

		}

	}

	@Override
	public void finish() {
		// Unregisters here because finish runs before onDestroy; nulling the field makes onDestroy
		// skip a second unregister.
		try {
			if (refreshReceiver != null) {
				LocalBroadcastManager.getInstance(getApplicationContext())
						.unregisterReceiver(refreshReceiver);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshReceiver = null;

		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Function to play a song
	 * 
	 * @param songIndex
	 *            - index of song
	 * */
	public void playSong(int songIndex) {
		// Plays audiolist[songIndex]. The player is reset first, then loaded, prepared
		// synchronously and started; a prepare failure is printed and start still runs. An
		// out-of-range index throws at get and is caught, which leaves the player reset and idle.
		try {
			mp.reset();
			// Play song
			if (audiolist != null && audiolist.size() > 0) {
				MyApplication.setCurrentobj(audiolist.get(songIndex));
				mp.setDataSource(audiolist.get(songIndex).getData());
				try {
					if (coverFlow != null)
						coverFlow.setSelection(songIndex, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					mp.prepare();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				mp.start();

				// set Progress bar values
				songProgressBar.setProgress(0);
				// A maximum of 100 makes progress a percentage, which mUpdateTimeTask and
				// onStopTrackingTouch both assume.
				songProgressBar.setMax(100);

				// Updating progress bar
				setViewForPlayer(audiolist.get(songIndex));
				updateProgressBar();
				try {
					// The index is recomputed from the stored playlist, not taken from songIndex.
					// As with the other pickers, currentSongIndex and SONG_NUMBER both hold the
					// position.
					currentSongIndex = PlaylistDAO.getPosition(MyApplication
							.getCurrentobj().getAudio_id());
					PlayerConstants.SONG_NUMBER = currentSongIndex;
					updateCoverFlow();
					setBitmapDrawableBackground(main_rl, MyApplication.getCurrentobj()
							.getImage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Function to play a song
	 * 
	 * @param aud
	 *            - song to play
	 * */
	public void playSongFromobject(AudioListModel aud) {
		// Plays a model directly, outside audiolist, and leaves the index, labels and cover flow
		// to the caller. Unlike playSong, a prepare failure jumps to the catch before start.
		try {
			mp.reset();
			// Play song
			if (aud != null) {
				mp.setDataSource(aud.getData());
				mp.prepare();
				mp.start();

				// set Progress bar values
				songProgressBar.setProgress(0);
				songProgressBar.setMax(100);

				// Updating progress bar
				updateProgressBar();

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Schedules the first tick 100 ms from now; after that, mUpdateTimeTask keeps rescheduling
		// itself.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Reads duration and position from the shared player, turns them into a percentage through
	 * Utilities, and animates the bar there. It then reposts itself every 100 ms until
	 * removeCallbacks clears it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			// Updating progress bar
			int progress = (int) (utils.getProgressPercentage(currentDuration,
					totalDuration));
			smoothScrollSeekbar(progress);

			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	


	public boolean isOpen_flag() {
		return open_flag;
	}

	public void setOpen_flag(boolean open_flag) {
		this.open_flag = open_flag;
	}

	/**
	 * Shows the loading view on rl_top, scans albums on the worker thread, and posts initGridView
	 * 200 ms later for either result. A scan that fails partway shows the albums read before the
	 * failure.
	 */
	private class GetAlbumAsynkTask extends
	AsyncTask<Void, Void, Boolean> {

		private Context context;

		public GetAlbumAsynkTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			rl_top.setDisplayedChild(2);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... param) {
			try {
				initAlbum();
				
				return true;
			} catch (Exception e) {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			mHandler.postDelayed(initGridView,200);
		}
	}
	
	/**
	 * Same flow as the album task for videos: loading view, worker scan, then initGridViewVideo
	 * 200 ms later for either result.
	 */
	private class GetVideoAsynkTask extends
	AsyncTask<Void, Void, Boolean> {

		private Context context;

		public GetVideoAsynkTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			rl_video.setDisplayedChild(2);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... param) {
			try {
				initVideo();
				
				return true;
			} catch (Exception e) {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			mHandler.postDelayed(initGridViewVideo,200);
		}
	}
	
	/**
	 * Shows the songs page's loading view, scans on the worker thread, and calls setData for
	 * either result, so a failed scan ends on the empty view or a partial list.
	 */
	private class GetAudioListAsynkTask extends
	AsyncTask<Void, Void, Boolean> {

		private Context context;

		public GetAudioListAsynkTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			flipper.setDisplayedChild(1);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... param) {
			try {
				initLayout();
				
				return true;
			} catch (Exception e) {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(adapter!=null)
				adapter.notifyDataSetChanged();
			setData();
		}
	}
	private class GetImageAsyn extends AsyncTask<Void, Void, Void> {
		String path = "";
		AudioListModel audioListModel;
		Long albumId;
		Context mContext;
		String album;

		public GetImageAsyn(AudioListModel model, Long id, Context con, String alb) {
			audioListModel = model;
			albumId = id;
			mContext = con;
			album = alb;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			audioListModel.setImage(path);

		}
	}
	
	/**
	 * Queries one album's songs sorted by title with Unicode collation and stores a new list under
	 * the album id in hash. The title fallbacks match initLayout, and a repeated album id replaces
	 * the earlier list.
	 */
	private void initChildAlbumData(long album_id,
			ArrayList<AlbumListModel> albumArr, int position) {
		childaudioArrayList = new ArrayList<AudioListModel>();
		Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String albumid = MediaStore.Audio.Media.ALBUM_ID + "=" + album_id;
		Cursor cursor = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI,
				null, albumid, null, mSortOrder);

		while (cursor.moveToNext()) {
			AudioListModel audioListModel = new AudioListModel();
			String artist = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			String album = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
			String track = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			if (track.isEmpty()) {
				track = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.EXTRA_MEDIA_TITLE));
			}
			if (track.isEmpty()) {
				track = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
			}
			String data = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

			Long albumId = cursor
					.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
			int id = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			int duration = cursor
					.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			Uri uri_new = getAlbumart(mContext, albumId);

			audioListModel.setArtist(artist);
			audioListModel.setAlbum(album);
			audioListModel.setTrack(track);
			audioListModel.setData(data);
			audioListModel.setAlbumId(albumId);
			audioListModel.setDuration(duration);
			audioListModel.setImage(uri_new.toString());
			audioListModel.setAudio_id(id);
			childaudioArrayList.add(audioListModel);

		}
		cursor.close();
		hash.put(album_id, childaudioArrayList);
	}
	
	/*
	 * View pager
	 */

	private class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {

		/**
		 * Three pages, songs, albums and videos, matching the three tabs and the indicator's
		 * one-third width.
		 */
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		/**
		 * Each call inflates its page and starts that page's load. Position 0 and any position
		 * above 2 both give the songs page.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			Log.d(TAG, "position is...." + position);
			View pageView = null;
			switch (position) {
			case 0:
				Log.d(TAG, "inside case 0");

				mySongs = setAudioList();
				((ViewPager) container).addView(mySongs);
				pageView = mySongs;
				
				break;
			case 1:
				Log.d(TAG, "inside case 1");
				allAlbums = setAllAlbumList();
				((ViewPager) container).addView(allAlbums);
				pageView = allAlbums;
				break;

			case 2:
				Log.d(TAG, "inside case 2");
				myvideos = setAllVideoList();
				((ViewPager) container).addView(myvideos);
				pageView = myvideos;

				break;
			default:
				Log.d(TAG, "inside case default");

				mySongs = setAudioList();
				((ViewPager) container).addView(mySongs);
				pageView = mySongs;

				break;
			}
			return pageView;
		}

		/**
		 * Removes the page view that instantiateItem added to the pager.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private class RefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			Log.d(TAG, "Refresh listener");
			AudioListModel aud = PlaylistDAO.getPlaylistObjectForSong(paramIntent.getIntExtra("update_song", 0));
			// start play service and send list of all song and position of
			// playingsong///
			if (aud != null) {
				try {
					currentSongIndex = PlaylistDAO.getPosition(aud.getAudio_id());
					PlayerConstants.SONG_NUMBER = currentSongIndex;

					boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), MusicBrowserActivity.this.getApplicationContext());
					if (!isServiceRunning) {
						Intent i = new Intent(getApplicationContext(), SongService.class);
						startService(i);
					} else {
						PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					PlayerConstants.SONG_NUMBER = 0;
				}

				playSongFromobject(aud);
				setViewForPlayer(aud);
				MyApplication.setCurrentobj(aud);
				setCoverFlow();
				setBitmapDrawableBackground(main_rl, aud.getImage());
			}
		}
	}

	private void checkCurrentSong() {
		// Runs once from initforView to put the stored playlist on screen. An exception anywhere
		// is printed and leaves the screen as it was.
		try {
			ArrayList<AudioListModel> list = PlaylistDAO.getPlaylistNew();
			if (list != null && list.size() > 0) {
				audiolist = list;
				PlayerConstants.SONGS_LIST = list;
				AudioListModel aud;
				// An idle player shows the first stored song without starting it. A playing one
				// shows the current object and resumes progress polling.
				if (mp != null && !mp.isPlaying()) {
					aud = list.get(0);
					setViewForPlayer(aud);
					MyApplication.setCurrentobj(aud);
					currentSongIndex = PlaylistDAO.getPosition(aud
							.getAudio_id());
					PlayerConstants.SONG_NUMBER = currentSongIndex;
				} else {
					aud = MyApplication.getCurrentobj();
					if (aud != null)
						setViewForPlayer(aud);
					updateProgressBar();
				}
				setCoverFlow();
				// In the playing branch, a null current object makes this call throw, which the
				// outer catch prints.
				setBitmapDrawableBackground(main_rl, aud
						.getImage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reloads audiolist. On the first call it builds the adapter, the reflection settings and the
	 * tap listener; later calls only refresh the list and reselect SONG_NUMBER.
	 */
	private void setCoverFlow() {

		ArrayList<AudioListModel> list = PlaylistDAO.getPlaylistNew();
		audiolist = list;
		if (imageAdapter == null) {
			imageAdapter = new FancyCoverFlowSampleAdapter(mContext,
					audiolist);
			coverFlow.setReflectionEnabled(true);
			coverFlow.setReflectionRatio(0.3f);
			coverFlow.setReflectionGap(0);
			coverFlow.setSpacing(0);
			coverFlow.setAdapter(imageAdapter);
			try {
				if (coverFlow != null)
					coverFlow.setSelection(PlayerConstants.SONG_NUMBER, true);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?>adapterView,
						View paramView, int paramInt, long l) {
					Log.e("Clicked on Position", "pos: " + paramInt);
					AudioListModel aud = null;
					try {
						// The tapped position is passed straight to PlaylistDAO to fetch the song,
						// and its stored position is then read back into both index holders.
						aud = PlaylistDAO.getPlaylistObjectForSong(paramInt);
						currentSongIndex = PlaylistDAO.getPosition(aud
								.getAudio_id());
						PlayerConstants.SONG_NUMBER = currentSongIndex;
						boolean isServiceRunning = UtilFunctions
								.isServiceRunning(SongService.class.getName(),
										getApplicationContext());
						if (!isServiceRunning) {
							Intent i = new Intent(getApplicationContext(),
									SongService.class);
							startService(i);
						} else {
							PlayerConstants.SONG_CHANGE_HANDLER
									.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
											.obtainMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
						PlayerConstants.SONG_NUMBER = 0;
					}
					if (aud != null) {
						playSongFromobject(aud);
						setViewForPlayer(aud);
						MyApplication.setCurrentobj(aud);
						try {
							if (coverFlow != null)
								coverFlow.setSelection(
										PlayerConstants.SONG_NUMBER, true);
						} catch (Exception e) {
							e.printStackTrace();
						}

						setBitmapDrawableBackground(main_rl, aud
								.getImage());
					}
				}
			});
		} else {
			imageAdapter.updateList(list);
			imageAdapter.notifyDataSetChanged();
			if (coverFlow != null) {
				try {
					coverFlow.setSelection(PlayerConstants.SONG_NUMBER, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Always reloads audiolist, but refreshes the adapter only once setCoverFlow has created it.
	 */
	private void updateCoverFlow() {
		ArrayList<AudioListModel> list = PlaylistDAO.getPlaylistNew();
		audiolist = list;
		if (imageAdapter != null) {
			imageAdapter.updateList(list);
			imageAdapter.notifyDataSetChanged();
			if (coverFlow != null) {
				try {
					coverFlow.setSelection(PlayerConstants.SONG_NUMBER, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void updatesection() {
	}

	/**
	 * Decodes an image file to a 500 by 550 background at alpha 200 of 255. An empty path uses the
	 * bundled thumbnail, and a path to a missing or undecodable file reaches the same thumbnail
	 * through the null branch below.
	 */
	private void setBitmapDrawableBackground(RelativeLayout rl, String path) {
		Bitmap originalImage = null;
		if (!TextUtils.isEmpty(path)) {
			File imgFile = null;
			try {
				imgFile = new File(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (imgFile != null && imgFile.exists()) {
				originalImage = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());

			}
		} else {
			originalImage = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.default_album_art_thumb);
		}
		Matrix matrix = new Matrix();
		matrix.preScale(1.0f, -1.0f);
		Bitmap reflectionImage = null;
		try {
			if (originalImage != null)
				reflectionImage = Bitmap.createScaledBitmap(originalImage, 500,
						550, false);
			else
				reflectionImage = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.default_album_art_thumb), 500, 550,
						false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reflectionImage != null) {
			BitmapDrawable ob = new BitmapDrawable(getResources(), reflectionImage);
			ob.setAlpha(200);
			if (rl != null)
				rl.setBackgroundDrawable(ob);
		}
	}

	/**
	 * Maps each music row's album id, read as text, to its art URI. Songs of one album share a
	 * key, so the map ends with one entry per album.
	 */
	private void buildMediaStoreAlbumArtHash() {
		Cursor albumsCursor = mContext.getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] { "album_id" }, "is_music=1", null, null);
		Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
		if (albumsCursor != null) {
			for (int i = 0; i < albumsCursor.getCount(); ++i) {
				albumsCursor.moveToPosition(i);
				Uri albumArtUri = ContentUris.withAppendedId(ART_CONTENT_URI,
						albumsCursor.getLong(0));
				mMediaStoreAlbumArtMap.put(albumsCursor.getString(0), albumArtUri);
			}
			albumsCursor.close();
		}
	}

	private void setShowcaseView(int id) {

		// Targets the playlist button whatever id is passed; singleShot(42) makes the library show
		// this guide only once for that shot id.
		Target viewTarget = new ViewTarget(R.id.btnPlaylist, this);
		new ShowcaseView.Builder(this, true).setTarget(
				viewTarget).setContentTitle(R.string.title_single_shot)
				.setContentText(R.string.title_single_shot_desc).singleShot(42)
				.build();
	}
	
	private void setShowcaseViewRecorder(int id) {

		// Has no single-shot id, so only the radioshowcase flag in init stops it from repeating.
		Target viewTarget = new ViewTarget(R.id.fab, this);
		new ShowcaseView.Builder(this).setTarget(viewTarget)
				.setContentTitle(R.string.title_record)
				.setContentText(R.string.record_single_shot_desc).build();

	}

	/**
	 * The video counterpart of initGridView: a swing-in adapter and a 150 ms upward slide when
	 * videos exist, otherwise rl_video child 1.
	 */
	private Runnable initGridViewVideo = new Runnable() {

		@Override
		public void run() {
			if (videoArrayList != null && videoArrayList.size() > 0) {

				rl_video.setDisplayedChild(0);
				TranslateAnimation animation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 2.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

				animation.setDuration(150);

				animation.setInterpolator(new AccelerateDecelerateInterpolator());

				mGridVideoAdapter = new GridItemViewVideoAdapter(mContext,
						videoArrayList);
				SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
						mGridVideoAdapter, 100, 150);

				animationAdapter.setShouldAnimate(true);

				animationAdapter.setShouldAnimateFromPosition(0);

				animationAdapter.setAbsListView(mGridViewnew);

				mGridViewnew.setAdapter(animationAdapter);
				mGridViewnew.setOnItemClickListener(onItemVideoClickListener);

				animation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationEnd(Animation arg0) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationStart(Animation animation) {

								mGridViewnew.setVisibility(View.VISIBLE);

							}
						});
				mGridViewnew.startAnimation(animation);

			} else {
				rl_video.setDisplayedChild(1);
			}

		}
	};

	
	
	/**
	 * Pauses the shared player and stops SongService if music is playing. It then opens the video
	 * player with request code 11, passing audioArrayList, the video id and the grid position.
	 */
	private AdapterView.OnItemClickListener onItemVideoClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			if (mGridVideoAdapter != null) {
				Object o = mGridVideoAdapter.getItem(position);
				if (o instanceof VideoListModel) {
					VideoListModel aud = (VideoListModel) o;
					if (MyApplication.getMediaPlayer() != null) {
						if (MyApplication.getMediaPlayer().isPlaying()) {
							MyApplication.getMediaPlayer().pause();
							Intent i_service1 = new Intent(
									MusicBrowserActivity.this, SongService.class);
							stopService(i_service1);
						}
					}
					Intent intent = new Intent(MusicBrowserActivity.this,
							VideoPlayerActivity.class);
					intent.putParcelableArrayListExtra("mylist", audioArrayList);
					intent.putExtra("video_id", aud.getVideoId());
					intent.putExtra("currentindex", position);
					startActivityForResult(intent, 11);

				}
			}
		}
	};
	
	/**
	 * Returns the DATA column of the first row for a content URI.
	 */
	public String getRealPathFromURI(Uri contentUri) {

		String[] proj = { MediaStore.Audio.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}
	
	
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

        	// Both off-hook and ringing pause a playing player and set pauseplaying, so the idle
        	// branch knows this listener caused the pause.
        	if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // pause while a call is active
				if (MyApplication.getMediaPlayer() != null) {
					if (MyApplication.getMediaPlayer().isPlaying()) {
						MyApplication.getSharedPreferences().edit()
								.putBoolean("pauseplaying", true).commit();
						MyApplication.getMediaPlayer().pause();
					}
				}

			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				// Resumes only when pauseplaying was set here, so music the user had paused before
				// the call stays paused.
				if (MyApplication.getSharedPreferences().getBoolean("pauseplaying", false)) {
					MyApplication.getSharedPreferences().edit()
							.putBoolean("pauseplaying", false).commit();
					if (MyApplication.getMediaPlayer() != null)
						MyApplication.getMediaPlayer().start();
				}
			}else if(state==TelephonyManager.CALL_STATE_RINGING)
			{
				if (MyApplication.getMediaPlayer() != null) {
					if (MyApplication.getMediaPlayer().isPlaying()) {
						MyApplication.getSharedPreferences().edit()
						.putBoolean("pauseplaying", true).commit();
						MyApplication.getMediaPlayer().pause();
					
					}
				}
		
			}
			super.onCallStateChanged(state, incomingNumber);
        }
	};
	
	
	/**
	 * Registers for call-state changes only; onDestroy unregisters with LISTEN_NONE.
	 */
	private void setTelephnymanager() {
		TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		    if(mgr != null) {
		        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		    }
		
		
	}
	
private void animatePlayToPause() {
		// Runs only when the id marker says the play icon is shown. The button shrinks to nothing
		// around its centre in 150 ms, swaps to the pause icon, grows back in 150 ms, and only
		// then rewrites the marker, about 300 ms in all.
		if (btnPlay.getId() == R.drawable.play_light) {
			final ScaleAnimation scaleOut = new ScaleAnimation(1f, 0f, 1f, 0f,
					btnPlay.getWidth() / 2, btnPlay.getHeight() / 2);
			scaleOut.setDuration(150);
			scaleOut.setInterpolator(new AccelerateInterpolator());
			final ScaleAnimation scaleIn = new ScaleAnimation(0f, 1f, 0f, 1f,
					btnPlay.getWidth() / 2, btnPlay.getHeight() / 2);
			scaleIn.setDuration(150);
			scaleIn.setInterpolator(new DecelerateInterpolator());
			scaleOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					btnPlay.setImageResource(R.drawable.pause_light);
					btnPlay.setPadding(0, 0, 0, 0);
					btnPlay.startAnimation(scaleIn);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			scaleIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					btnPlay.setScaleX(1.0f);
					btnPlay.setScaleY(1.0f);
					btnPlay.setId(R.drawable.pause_light);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			btnPlay.startAnimation(scaleOut);
		}
		
	}
	
	private void animatePauseToPlay() {
		// Mirror of animatePlayToPause for the pause-to-play change. The play icon gets a right
		// padding of -5, which the pause icon resets to 0.
		if (btnPlay.getId() == R.drawable.pause_light) {
			final ScaleAnimation scaleOut = new ScaleAnimation(1f, 0f, 1f, 0f,
					btnPlay.getWidth() / 2, btnPlay.getHeight() / 2);
			scaleOut.setDuration(150);
			scaleOut.setInterpolator(new AccelerateInterpolator());
			final ScaleAnimation scaleIn = new ScaleAnimation(0f, 1f, 0f, 1f,
					btnPlay.getWidth() / 2, btnPlay.getHeight() / 2);
			scaleIn.setDuration(150);
			scaleIn.setInterpolator(new DecelerateInterpolator());
			scaleOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					btnPlay.setImageResource(R.drawable.play_light);
					btnPlay.setPadding(0, 0, -5, 0);
					btnPlay.startAnimation(scaleIn);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			scaleIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					btnPlay.setScaleX(1.0f);
					btnPlay.setScaleY(1.0f);
					btnPlay.setId(R.drawable.play_light);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			btnPlay.startAnimation(scaleOut);
		}
	}
	
	
	private void smoothScrollSeekbar(int progress) {
		// Animates the bar's progress property from its current value to the new one over 200 ms
		// with deceleration.
		ObjectAnimator animation = ObjectAnimator.ofInt(songProgressBar, "progress", progress);
		animation.setDuration(200); // 0.2 second
		animation.setInterpolator(new DecelerateInterpolator());
		animation.start();
	}
	
	
	private void initSeekbarStrobeEffect() {
		// Fades the seek bar from opaque to invisible over 700 ms and back again in reverse,
		// repeating until replaced.
		mSeekbarStrobeAnim = new AlphaAnimation(1, 0);
		mSeekbarStrobeAnim.setRepeatCount(SEEKBAR_STROBE_ANIM_REPEAT);
		mSeekbarStrobeAnim.setDuration(700);
		mSeekbarStrobeAnim.setRepeatMode(Animation.REVERSE);
		songProgressBar.startAnimation(mSeekbarStrobeAnim);
	}
	
	private void stopSeekbarStrobeEffect() {
		// Starting a new animation replaces the endless strobe; this one fades from the view's
		// alpha property to fully opaque over 700 ms.
		mSeekbarStrobeAnim = new AlphaAnimation(songProgressBar.getAlpha(), 1);
		mSeekbarStrobeAnim.setDuration(700);
		songProgressBar.startAnimation(mSeekbarStrobeAnim);
	}
	
	
	/**
	 * Public, with a single View parameter, which is the shape an android:onClick layout attribute
	 * calls.
	 */
	public void launchrecording(View view){
		Log.d(TAG, "startRecorder");
		
		Intent intent = new Intent(this,RecordingActivity.class);
		
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_up, R.anim.steady_animation);
		
		
	}
	
	/**
	 * Shows {@link #mPleaseRateUsDialogWithRatingBarDialog}
	 */
	public void showPleaseRateUsDialogWithRatingBar() {

		// Builds the dialog once and reuses it until Not now or the rating bar clears the field.
		// It is not cancelable, so those two are the only ways out. In this variant Not now also
		// finishes the activity, which is how the first back press eventually exits.
		if (mPleaseRateUsDialogWithRatingBarDialog == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = layoutInflater.inflate(R.layout.rate_us_dialog, null);
			try {
				mPleaseRateUsDialogWithRatingBarDialog = new Dialog(MusicBrowserActivity.this, R.style.my_style);
				mPleaseRateUsDialogWithRatingBarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mPleaseRateUsDialogWithRatingBarDialog.setContentView(contentView); //Setting as ContentView to Dialog
				mPleaseRateUsDialogWithRatingBarDialog.setCancelable(false); //Cancel able False
			} catch (Exception e) {
				
				Log.e(TAG, "Exception: ", e);
				finish();
			}

			// TextView for NotNow
			TextView txtNotNow = (TextView) contentView.findViewById(R.id.txtNotNow);
			final RatingBar rating_bar = (RatingBar) contentView.findViewById(R.id.rating_bar); // Try to load RatingBar
					
			txtNotNow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {

					try {
						if (mPleaseRateUsDialogWithRatingBarDialog != null && mPleaseRateUsDialogWithRatingBarDialog.isShowing()) {
							mPleaseRateUsDialogWithRatingBarDialog.dismiss(); //Dismiss the dialog
							rating_bar.setRating(0);
							mPleaseRateUsDialogWithRatingBarDialog = null; //reset alert dialog for memory allocation
						}

						finish();
					} catch (Exception e) {
						finish();
						Log.e(TAG, "Exception: ", e);
					}
				}
			});

			// Once the user touches the rating bar, open the store page after 1 second
			rating_bar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Lifting a finger disables the bar, schedules startRateIntent one second
					// later on the bar, and dismisses the dialog straight away.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						rating_bar.getRating();
						
							rating_bar.setEnabled(false);
							rating_bar.postDelayed(new Runnable() {

								@Override
								public void run() {
									startRateIntent(true);
								}
							}, 1000);
						

						if (mPleaseRateUsDialogWithRatingBarDialog != null && mPleaseRateUsDialogWithRatingBarDialog.isShowing()) {
							mPleaseRateUsDialogWithRatingBarDialog.dismiss(); //Dismiss the dialog
							rating_bar.setRating(0); // rating bar
							rating_bar.setEnabled(true);
							mPleaseRateUsDialogWithRatingBarDialog = null; //reset alert dialog for memory allocation
						}

					}
					return false;
				}
			});
		}

		if (!mPleaseRateUsDialogWithRatingBarDialog.isShowing()) {
			RatingBar rating_bar = (RatingBar) mPleaseRateUsDialogWithRatingBarDialog.findViewById(R.id.rating_bar); // Try to load RatingBar
			
			if (rating_bar != null) { // NullPointerException check
				rating_bar.setRating(0); // reset rating before showing the dialog
			}
		}

		// Sized to the full screen width and height measured in init.
		mPleaseRateUsDialogWithRatingBarDialog.getWindow().setLayout(width, height);
		mPleaseRateUsDialogWithRatingBarDialog.show();

	}
	
	/**
	 * Shows {@link #mPleaseRateUsDialogWithRatingBarDialog}
	 */
	public void showPleaseRateUsDialogWithRatingBar_Second() {

		// Same dialog as showPleaseRateUsDialogWithRatingBar, except that Not now only dismisses
		// it and the activity stays open; the drawer-close prompt uses this variant.
		if (mPleaseRateUsDialogWithRatingBarDialog == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = layoutInflater.inflate(R.layout.rate_us_dialog, null);
			try {
				mPleaseRateUsDialogWithRatingBarDialog = new Dialog(MusicBrowserActivity.this, R.style.my_style);
				mPleaseRateUsDialogWithRatingBarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mPleaseRateUsDialogWithRatingBarDialog.setContentView(contentView); //Setting as ContentView to Dialog
				mPleaseRateUsDialogWithRatingBarDialog.setCancelable(false); //Cancel able False
			} catch (Exception e) {
				
				Log.e(TAG, "Exception: ", e);
				finish();
			}

			// TextView for NotNow
			TextView txtNotNow = (TextView) contentView.findViewById(R.id.txtNotNow);
			final RatingBar rating_bar = (RatingBar) contentView.findViewById(R.id.rating_bar); // Try to load RatingBar
					
			txtNotNow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {

					try {
						if (mPleaseRateUsDialogWithRatingBarDialog != null && mPleaseRateUsDialogWithRatingBarDialog.isShowing()) {
							mPleaseRateUsDialogWithRatingBarDialog.dismiss(); //Dismiss the dialog
							rating_bar.setRating(0);
							mPleaseRateUsDialogWithRatingBarDialog = null; //reset alert dialog for memory allocation
						}
					} catch (Exception e) {
						finish();
						Log.e(TAG, "Exception: ", e);
					}
				}
			});

			// Once the user touches the rating bar, open the store page after 1 second
			rating_bar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_UP) {
						rating_bar.getRating();
						
							rating_bar.setEnabled(false);
							rating_bar.postDelayed(new Runnable() {

								@Override
								public void run() {
									startRateIntent(true);
								}
							}, 1000);
						

						if (mPleaseRateUsDialogWithRatingBarDialog != null && mPleaseRateUsDialogWithRatingBarDialog.isShowing()) {
							mPleaseRateUsDialogWithRatingBarDialog.dismiss(); //Dismiss the dialog
							rating_bar.setRating(0); // rating bar
							rating_bar.setEnabled(true);
							mPleaseRateUsDialogWithRatingBarDialog = null; //reset alert dialog for memory allocation
						}

					}
					return false;
				}
			});
		}

		if (!mPleaseRateUsDialogWithRatingBarDialog.isShowing()) {
			RatingBar rating_bar = (RatingBar) mPleaseRateUsDialogWithRatingBarDialog.findViewById(R.id.rating_bar); // Try to load RatingBar
			
			if (rating_bar != null) { // NullPointerException check
				rating_bar.setRating(0); // reset rating before showing the dialog
			}
		}

		mPleaseRateUsDialogWithRatingBarDialog.getWindow().setLayout(width, height);
		mPleaseRateUsDialogWithRatingBarDialog.show();

	}
	
	/**
	 * Opens this app's page in the store.
	 */
	public void startRateIntent(boolean isShowAll) {

		// Any exception from openAppRating is logged with its message, and the activity keeps
		// running.
		try {
			openAppRating(this);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}

	}
	
	
	/**
	 * Prefers the store app among the activities that can open a market details link for this
	 * package, and launches it in a new task. If that app is absent, the web details page opens
	 * instead. Either way the activity finishes before the launch, and the casts need the context
	 * to be an Activity.
	 */
	@SuppressWarnings("unused")
	public static void openAppRating(Context context) {

		boolean marketFound = false;

		// find all applications able to handle our rateIntent
		final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
		for (ResolveInfo otherApp : otherApps) {
			// look for Google Play application
			if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
				ActivityInfo otherAppActivity = otherApp.activityInfo;
				ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
				// make sure it does NOT open in the stack of your activity
				rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				rateIntent.setComponent(componentName);
				((Activity) context).finish();
				context.startActivity(rateIntent);
				marketFound = true;
				break;
			}

		}

		// if GP not present on device, open web browser
		if (!marketFound) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
			((Activity) context).finish();
			context.startActivity(webIntent);
		}
	}
}
