/*
 * Runs a music player on one MediaPlayer shared through MyApplication. A two-page pager lists the
 * device's albums and songs, each page filled by a MediaStore query on an AsyncTask, and a sliding
 * drawer holds the controls, a cover flow of the saved playlist and an art background. After a
 * pick from the song list is added to PlaylistDAO, or a cover or refresh broadcast picks a saved
 * song, currentSongIndex becomes its slot plus one and PlayerConstants.SONG_NUMBER the slot,
 * SongService is started or messaged, and the song plays here. A handler task redraws the seek bar
 * every 100 ms.
 */
package com.cyranex.activities.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.cyranex.activities.BrowserSubListActivity;
import com.cyranex.activities.playlist.MainActivity;
import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.adapters.FancyCoverFlowSampleAdapter;
import com.cyranex.activities.adapters.GridItemViewVideoAdapter;
import com.cyranex.activities.adapters.GridViewItemAdapter;
import com.cyranex.activities.adapters.MyAdapter;
import com.cyranex.activities.adapters.Utilities;
import com.cyranex.activities.audiocutter.MusicSelectActivity;
import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.models.AlbumListModel;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.models.Common;
import com.cyranex.activities.models.MusicPlayerCallback;
import com.cyranex.activities.networkimageview.CircleImageView;
import com.cyranex.activities.newequalizer.EqualizerActivity;
import com.cyranex.activities.permissions.AppPermission;
import com.cyranex.activities.utils.Controls;
import com.cyranex.activities.utils.PlayerConstants;
import com.cyranex.activities.utils.SongService;
import com.cyranex.activities.utils.UtilFunctions;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.calnotro.managers.ImageCacheManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MusicFragment extends Fragment implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, MusicPlayerCallback {
    /**
     * Equals Animation.INFINITE, so the pause strobe on the seek bar repeats until another
     * animation on the bar replaces it.
     */
    private static final int SEEKBAR_STROBE_ANIM_REPEAT = -1;
    protected static final String TAG = MusicFragment.class.getSimpleName();
    /**
     * The instance handed out by getInstance, created on its first call; later calls return the
     * same object.
     */
    private static MusicFragment mInstance;
    /**
     * The playlist as last read from PlaylistDAO. playSong, the next and previous buttons and the
     * cover flow index into it. It is static, so it outlives one view, and it is replaced each
     * time the playlist is reloaded.
     */
    private static ArrayList<AudioListModel> audiolist = new ArrayList<>();
    /**
     * Holds the playing song's playlist slot plus one, so a song in slot 3 gives 4 while
     * PlayerConstants.SONG_NUMBER holds 3. The pick paths set it from PlaylistDAO.getPosition plus
     * one and set SONG_NUMBER one lower.
     */
    public static int currentSongIndex = 0;
    /**
     * The host activity saved in onAttach, used for contexts, services, receivers and resources
     * throughout.
     */
    private Activity activity;
    private ImageButton btnShuffle, btnPlay, btnPrevious,
            btnNext, btnEqualizer;
    private SeekBar songProgressBar;
    private TextView songNameTextView;
    private TextView artistAlbumNameTextView;
    private ViewPager mViewPager;
    private TextView tab1, tab2, tab3;
    private RelativeLayout mGridViewContainer;
    private RelativeLayout mGridViewContainernew;
    private FancyCoverFlow coverFlow;
    private FancyCoverFlowSampleAdapter imageAdapter;
    private GridView mGridView;
    private GridViewItemAdapter mGridViewAdapter;
    private GridItemViewVideoAdapter mGridVideoAdapter;
    private TextView mEmptyTextView;
    private TextView mEmptyTextViewnew;
    private int mFragmentId;
    private HashMap<Integer, String> mDBColumnsMap;
    private ListView matchList;
    RelativeLayout main_rl;
    private MyAdapter adapter;
    private ListView videoList;
    private TextView no_video;

    private ViewFlipper rl_video, rl_top;
    private TextView no_match, noMatchText;
    private CircleImageView short_desc_imageview;
    private SlidingDrawer drawer;
    private ViewPagerAdapter pageAdapter;
    private ViewFlipper flipper;
    /**
     * Converts ViewPager scroll pixels into indicator pixels. It is tabBarWidth over the screen
     * width, so 0.5 with two tabs.
     */
    private float screenRatio;
    /**
     * One tab's share of the indicator, half the screen width.
     */
    private int tabBarWidth;
    private int height = 0;
    private int width = 0;
    private View indicatorView;
    public ViewFlipper mySongs;
    private LayoutInflater inflate;
    /**
     * The player shared with MyApplication. initforView reuses the stored one or creates and
     * stores it, so every instance of this fragment drives the same playback.
     */
    public static MediaPlayer mp;
    AudioManager am;
    private Utilities utils;
    private GridView mGridViewnew;
    RelativeLayout player_short_desc;
    RelativeLayout relativeLayoutforVolume;
    TextView desctitle;
    TextView descdata;
    private ImageButton btndescPlay;
    /**
     * Filled by initAlbum on GetAlbumAsynkTask's background thread and read on the main thread by
     * initGridView after the task ends.
     */
    private ArrayList<AlbumListModel> albumArrayList = new ArrayList<AlbumListModel>();
    /**
     * Posts the progress task and the delayed grid setup to the thread that created the fragment.
     */
    private Handler mHandler = new Handler();
    public ViewFlipper allAlbums;
    /**
     * Kept so destroyAllLocalReceiver can unregister exactly the objects that
     * registerAllLocalReceiver registered.
     */
    private RefreshBroadcastReceiver refreshReceiver;
    private RefreshListBroadcastReceiver refreshListReceiver;
    private CloseDrawerBroadcastReceiver closeDrawerReceiver;
    /**
     * Only the shuffle button changes these, and turning shuffle on also clears isRepeat.
     * onCompletion reads both to choose what plays next.
     */
    private boolean isShuffle = false;
    private boolean isRepeat = false;
    private int[] mPermissions = new int[]{
            AppPermission.PERMISSION_REQUEST_STORAGE,
            AppPermission.PERMISSION_REQUEST_READ_STORAGE
    };
    private ContentResolver resolver;
    /**
     * Songs read from MediaStore by initLayout on GetAudioListAsynkTask's background thread, then
     * shown by setData on the main thread.
     */
    private ArrayList<AudioListModel> audioArrayList = new ArrayList<AudioListModel>();
    /**
     * The animation last started on the seek bar by the strobe methods; each call replaces it.
     */
    private AlphaAnimation mSeekbarStrobeAnim;

    //Background runnable thread
    private Runnable mUpdateTimeTask = new Runnable() {
        // This task re-posts itself every 100 ms and keeps running until removeCallbacks is
        // called. The seek bar touch callbacks remove it so the thumb does not jump back while
        // being dragged, and onDestroy removes it for good.
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Updating progress bar
            int progress = (int) (utils.getProgressPercentage(currentDuration,
                    totalDuration));
            // The value goes to a bar whose maximum playSong sets to 100. The 200 ms animation
            // outlasts the 100 ms tick, so each tick starts a new glide before the last one ends.
            smoothScrollSeekbar(progress);
            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Creates the shared instance on the first call and returns that same instance on every call
     * after it.
     */
    public static MusicFragment getInstance() {
        if (mInstance == null) {
            mInstance = new MusicFragment();
        }
        return mInstance;
    }

    /**
     * Keeps the activity for later context and resource lookups. It is set before onCreateView,
     * which needs it to register the receivers.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Receivers are registered before the views are built, and both happen on every view creation.
     * onDestroy undoes the registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.musicview, container, false);
        registerAllLocalReceiver();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // When the update_list preference is true, it is reset to false and the cover flow is
        // reloaded from PlaylistDAO, so each setting of the flag causes exactly one reload.
        boolean flag_update = MyApplication.getSharedPreferences().getBoolean("update_list", false);
        if (flag_update) {
            MyApplication.getSharedPreferences().edit().putBoolean("update_list", false).commit();
            updateCoverFlow();
        }
        super.onResume();
    }

    /**
     * RefreshListBroadcastReceiver answers this by calling notifyDataSetChanged. Since the adapter
     * returns POSITION_NONE, both pages are rebuilt and MediaStore is queried again. Nothing is
     * sent while the fragment is detached.
     */
    public void refreshList() {
        Intent listRefresh = new Intent(Common.ACTION_REFRESH_LIST);
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(listRefresh);
        }
    }

    /**
     * Only GENERAL_PERMISSION_REQUEST is handled. A denied permission whose rationale should not
     * be shown, as after the user asked not to be asked again, goes to listRational; any other
     * denial goes to list. Example: one denial with rationale true puts one entry in list and
     * opens the permission dialog. With nothing denied, both lists stay empty and the pages are
     * refreshed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case AppPermission.GENERAL_PERMISSION_REQUEST: {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> listRational = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        boolean showRationale = shouldShowRequestPermissionRationale(
                                permissions[i]);
                        if (!showRationale) {

                            listRational.add(permissions[i]);
                        } else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            list.add(permissions[i]);
                        }
                    }
                }
                // The permission dialog wins when both lists have entries. The rationale dialog
                // appears only when every denial lacks a rationale.
                if (list.size() > 0) {
                    AppPermission.getInstance(true).showPermissionDialog(activity, list);
                } else if (listRational.size() > 0) {
                    AppPermission.getInstance(true).showRationalDialog(activity, listRational, false);
                } else {
                    try {
                        refreshList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Stops the progress ticks and drops the receivers. The MediaPlayer is not released here; it
     * stays in MyApplication.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAllLocalReceiver();
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Each receiver is removed in its own try, so one failure cannot keep the others registered.
     * Each field is then nulled, so a second call does nothing. LocalBroadcastManager keeps one
     * instance per process, so passing the activity here reaches the same manager the application
     * context registered with.
     */
    private void destroyAllLocalReceiver() {
        try {
            if (refreshReceiver != null)
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(
                        refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshReceiver = null;
        try {
            if (refreshListReceiver != null)
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(
                        refreshListReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshListReceiver = null;
        try {
            if (closeDrawerReceiver != null)
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(
                        closeDrawerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDrawerReceiver = null;
    }

    /**
     * Binds the pager, drawer and tab indicator, then builds the player part through initforView.
     * setIndicatorViewWidth must run before screenRatio is computed, because the ratio divides
     * tabBarWidth by the width. Example: a 1080 px wide screen gives tabBarWidth 540 and
     * screenRatio 0.5.
     */
    private void initView(View view) {
        inflate = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        drawer = (SlidingDrawer) view.findViewById(R.id.slidingDrawer);
        indicatorView = (LinearLayout) view.findViewById(R.id.indicator_layout);
        Point point = getSize();
        height = point.y;
        width = point.x;
        setIndicatorViewWidth(width);
        screenRatio = (float) tabBarWidth / width;

        ImageView indicatorImg = (ImageView) indicatorView
                .findViewById(R.id.indicatorImg);
        // The indicator image covers exactly one tab.
        indicatorImg.getLayoutParams().width = tabBarWidth;

        tab1 = (TextView) view.findViewById(R.id.tab1);
        tab2 = (TextView) view.findViewById(R.id.tab2);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        resolver = getActivity().getContentResolver();

        initforView(view);
        // Moves the indicator through its left padding. While the user drags, the indicator
        // follows the finger. Once the pager settles, it snaps to the target page, which
        // getCurrentItem already returns. Scroll callbacks outside dragging are ignored.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            int currentState;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                if (currentState == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Example: dragging from page 0 by 400 px with ratio 0.5 gives left 0 + 200 =
                    // 200 px. From page 1 the base would be 540.
                    int left = (tabBarWidth * position)
                            + (int) (positionOffsetPixels * screenRatio);
                    indicatorView.setPadding(left, 0, 0, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                currentState = state;
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    int left = (tabBarWidth * mViewPager.getCurrentItem());
                    indicatorView.setPadding(left, 0, 0, 0);
                }
            }

        });

        pageAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(pageAdapter);
        // A limit equal to the page count keeps both pages attached, so swiping never destroys a
        // page and reruns its MediaStore query.
        mViewPager.setOffscreenPageLimit(pageAdapter.getCount());

        // The drawer state is saved under open_drawer each time the drawer opens or closes.
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {

                MyApplication.getSharedPreferences().edit().putBoolean("open_drawer", true).commit();
            }
        });
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {

                MyApplication.getSharedPreferences().edit().putBoolean("open_drawer", false).commit();
            }
        });
    }

    /**
     * Two tabs share the width, so each gets half; 1080 px gives 540.
     */
    private void setIndicatorViewWidth(int width) {
        Log.d(TAG, "setIndicatorViewWidth");
        tabBarWidth = width / 2;
    }

    /**
     * Display.getSize exists from API 13; earlier versions fall back to the older width and height
     * getters. Both give pixels.
     */
    @SuppressLint("NewApi")
    protected Point getSize() {
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        } else {
            Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Binds the drawer handle and the player controls, then gets the shared MediaPlayer before
     * anything reads mp: checkCurrentSong asks whether it is playing, and the completion listener
     * is set on it. utils is created before checkCurrentSong, which can start the progress task
     * that uses it.
     */
    private void initforView(View view) {
        player_short_desc = (RelativeLayout) view
                .findViewById(R.id.player_short_desc);
        desctitle = (TextView) view.findViewById(R.id.desctitle);
        descdata = (TextView) view.findViewById(R.id.descdata);

        descdata.setVisibility(View.GONE);
        btndescPlay = (ImageButton) view.findViewById(R.id.btndescPlay);
        short_desc_imageview = (CircleImageView) view.findViewById(R.id.short_desc_imageview);
        short_desc_imageview.setDefaultImageResId(R.drawable.new_defaulticon);

        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);

        btnPlay = (ImageButton) view.findViewById(R.id.btnPlay);
        songNameTextView = (TextView) view.findViewById(R.id.songName);
        artistAlbumNameTextView = (TextView) view.findViewById(R.id.artistAlbumName);
        // A TextView only runs a marquee while it is selected, so these calls let long names
        // scroll if the layout uses marquee ellipsizing.
        songNameTextView.setSelected(true);
        artistAlbumNameTextView.setSelected(true);
        btnNext = (ImageButton) view.findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) view.findViewById(R.id.btnPrevious);
        btnEqualizer = (ImageButton) view.findViewById(R.id.btnEqualizer);
        btnShuffle = (ImageButton) view.findViewById(R.id.btnShuffle);
        songProgressBar = (SeekBar) view.findViewById(R.id.songProgressBar);

        coverFlow = (FancyCoverFlow) view.findViewById(R.id.cover_image);
        // The first view built creates the player and later ones reuse it, so the playing state
        // survives view recreation.
        if (MyApplication.getMediaPlayer() == null) {
            mp = new MediaPlayer();
            MyApplication.setMediaPlayer(mp);
        } else {
            mp = MyApplication.getMediaPlayer();
        }

        // The icon starts out matching the player's actual state: pause while it plays, play
        // otherwise.
        if (mp != null && mp.isPlaying()) {
            if (btnPlay != null)
                btnPlay.setImageResource(R.drawable.img_circledpause);
        } else {
            if (btnPlay != null)
                btnPlay.setImageResource(R.drawable.img_play_circle_fill);
        }
        am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        utils = new Utilities();

        // Listeners
        main_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    default:
                        break;
                }
                // Returning true for every event makes main_rl consume the touches that reach it,
                // so they are not passed on to views beneath the player.
                return true;
            }
        });
        // Shows the saved playlist's current or first song before the controls get their
        // listeners.
        checkCurrentSong();
        songProgressBar.setOnSeekBarChangeListener(this); // Important
        // Completion on the shared player goes to onCompletion, which chooses the next song.
        mp.setOnCompletionListener(this); // Important
        btnPlay.setOnClickListener(this);
        btnPlay.setHapticFeedbackEnabled(true);
        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnShuffle.setOnClickListener(this);
        btnEqualizer.setOnClickListener(this);
    }

    /**
     * Dispatches on view id for every control that registers this fragment as its listener. This
     * includes btndescPlay, which setViewForPlayer wires once a song is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The drawer handle's button only toggles the player and its small icon. Unlike
            // btnPlay, it leaves SongService and the seek bar strobe alone.
            case R.id.btndescPlay: {
                if (mp.isPlaying()) {

                    if (mp != null) {
                        mp.pause();
                        btndescPlay
                                .setImageResource(R.drawable.btn_playback_ic_play_small);
                    }
                } else {
                    if (mp != null) {
                        mp.start();
                        btndescPlay
                                .setImageResource(R.drawable.btn_playback_ic_pause_small);
                    }

                }
            }
            break;
            case R.id.btncutter: {
                Intent i = new Intent(activity.getApplicationContext(), MusicSelectActivity.class);
                startActivityForResult(i, 170);
                activity.overridePendingTransition(
                        R.anim.in_from_bottom, R.anim.steady_animation);
            }
            break;
            case R.id.btnPlaylist: {
                Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);
                startActivityForResult(i, 150);
                activity.overridePendingTransition(
                        R.anim.in_from_bottom, R.anim.steady_animation);
            }
            break;
            case R.id.tab1:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.tab2:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tab3:
                mViewPager.setCurrentItem(2);
            break;
            case R.id.btnShuffle:
                // Each press flips shuffle. Switching it on also clears repeat, so onCompletion
                // then picks a random song.
                if (isShuffle) {
                    isShuffle = false;
                    Toast.makeText(activity.getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                    btnShuffle.setImageResource(R.drawable.btn_shuffle);
                } else {
                    // make shuffle to true
                    isShuffle = true;
                    Toast.makeText(activity.getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
                    // make repeat to false
                    isRepeat = false;
                    btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
                }
                break;
            case R.id.btnPrevious:
                // currentSongIndex is one past the playing song's slot, and playSong sets it again
                // from the new slot. With an empty list, playSong(-1) does nothing after reset.
                if (currentSongIndex > 1) {
                    playSong(currentSongIndex - 2);
                } else {
                    // play last song
                    playSong(audiolist.size() - 1);
                }
                break;
            case R.id.btnPlay:
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Pausing also stops SongService and starts the seek bar strobe. Resuming happens
                // only when the saved playlist has songs. It then fades the bar back in and either
                // starts SongService or, if the service already runs, messages
                // SONG_CHANGE_HANDLER.
                if (mp.isPlaying()) {

                    if (mp != null) {
                        mp.pause();
                        // Changing button image to play button
                        if (btnPlay != null) {
                            btnPlay.setImageResource(R.drawable.img_play_circle_fill);
                        }
                        initSeekbarStrobeEffect();
                        Intent i = new Intent(activity.getApplicationContext(), SongService.class);
                        activity.stopService(i);
                    }

                } else {
                    // An empty saved playlist makes the play press do nothing.
                    int count = PlaylistDAO.getCount();
                    if (count != 0) {
                        if (mp != null) {
                            mp.start();
                            // Changing button image to pause button
                            if (btnPlay != null) {
                                btnPlay.setImageResource(R.drawable.img_circledpause);
                            }
                            stopSeekbarStrobeEffect();
                            boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), activity.getApplicationContext());
                            if (!isServiceRunning) {

                                Intent i = new Intent(activity.getApplicationContext(), SongService.class);
                                activity.startService(i);
                            } else {
                                PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                            }
                        }
                    }
                }

                break;
            case R.id.btnNext:
                // currentSongIndex is one past the playing song's slot, so it is the next slot. At
                // the last song it wraps to 0.
                if (currentSongIndex < audiolist.size()) {
                    playSong(currentSongIndex);
                } else {
                    // play first song
                    playSong(0);
                }
                break;
            case R.id.btnEqualizer:
                // The equalizer opens only while something is playing; a press while paused is
                // ignored.
                if (mp != null && mp.isPlaying()) {
                    Intent intentconfig = new Intent(activity.getApplicationContext(),
                            EqualizerActivity.class);
                    startActivityForResult(intentconfig, 100);
                    activity.overridePendingTransition(
                            R.anim.in_from_bottom, R.anim.steady_animation);
                }
                break;
        }
    }

    // Method to play song
    public void playSong(int songIndex) {
        // Plays slot songIndex of audiolist and syncs everything to it: the current object, cover
        // flow, labels, progress task, indices, SongService and background. The player is reset
        // first, even when the list is empty or null, so a press with no playlist stops playback.
        // An index out of range throws from get, and the generic catch absorbs it, leaving the
        // player reset.
        try {
            mp.reset();
            if (audiolist != null && audiolist.size() > 0) {
                // The current object is set before the slot is loaded, because the index recompute
                // below reads it back.
                MyApplication.setCurrentobj(audiolist.get(songIndex));

                mp.setDataSource(audiolist.get(songIndex).getData());
                try {
                    if (coverFlow != null)
                        coverFlow.setSelection(songIndex, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A failed prepare is logged and told to the user. The following start then
                    // throws IllegalStateException, which the outer catch absorbs, and the view
                    // and progress updates below are skipped.
                    mp.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), "Cannot play this song", Toast.LENGTH_SHORT).show();
                }

                mp.start();
                audiolist.get(songIndex).getTrack();
                // Progress restarts at 0 on a 0 to 100 scale, the range mUpdateTimeTask writes in.
                songProgressBar.setProgress(0);
                songProgressBar.setMax(100);
                setViewForPlayer(audiolist.get(songIndex));
                updateProgressBar();
                try {
                    // The index comes from the song's saved playlist position rather than from
                    // songIndex. Example: position 3 gives currentSongIndex 4 and SONG_NUMBER 3.
                    currentSongIndex = PlaylistDAO
                            .getPosition(MyApplication.getCurrentobj()
                                    .getAudio_id());
                    currentSongIndex++;
                    PlayerConstants.SONG_NUMBER = currentSongIndex;
                    PlayerConstants.SONG_NUMBER--;
                    // A running SongService keeps the song loaded here and names it in its
                    // notification.
                    if (UtilFunctions.isServiceRunning(SongService.class.getName(), activity.getApplicationContext())) {
                        PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                    }
                    // Reloads the cover flow from PlaylistDAO and selects SONG_NUMBER, which was
                    // set just above.
                    updateCoverFlow();
                    setBitmapDrawableBackground(main_rl,
                            MyApplication.getCurrentobj().getImage());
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
     * Registers the refresh, list refresh and check_drawer receivers on the process-wide
     * LocalBroadcastManager. They stay registered until destroyAllLocalReceiver runs in onDestroy.
     */
    private void registerAllLocalReceiver() {
        refreshReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(Common.ACTION_REFRESH);
        LocalBroadcastManager.getInstance(
                activity.getApplicationContext()).registerReceiver(
                refreshReceiver, intentFilter);
        EqualizerActivity.getEqvalues();
        refreshListReceiver = new RefreshListBroadcastReceiver();
        IntentFilter intentFilter1 = new IntentFilter(Common.ACTION_REFRESH_LIST);
        LocalBroadcastManager.getInstance(
                activity.getApplicationContext()).registerReceiver(
                refreshListReceiver, intentFilter1);

        closeDrawerReceiver = new CloseDrawerBroadcastReceiver();
        // Any local broadcast with action check_drawer closes the drawer.
        IntentFilter intentFilter2 = new IntentFilter("check_drawer");
        LocalBroadcastManager.getInstance(
                activity.getApplicationContext()).registerReceiver(
                closeDrawerReceiver, intentFilter2);
    }

    /**
     * Shrinks the play button to nothing about its centre over 150 ms and swaps in the play icon
     * when the shrink ends. The pivot is given in pixels from the button's current size, so a
     * button not yet laid out pivots at its corner.
     */
    private void animatePauseToPlay() {
        ScaleAnimation scaleOut = new ScaleAnimation(1f, 0f, 1f, 0f,
                btnPlay.getWidth() / 2, btnPlay.getHeight() / 2);
        scaleOut.setDuration(150);
        scaleOut.setInterpolator(new AccelerateInterpolator());
        ScaleAnimation scaleIn = new ScaleAnimation(0f, 1f, 0f, 1f,
                btnPlay.getWidth() / 2, btnPlay.getHeight() / 2);
        scaleIn.setDuration(150);
        scaleIn.setInterpolator(new DecelerateInterpolator());

        scaleOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                btnPlay.setImageResource(R.drawable.img_play_circle_fill);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        scaleIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                btnPlay.setScaleX(1);
                btnPlay.setScaleY(1);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        btnPlay.startAnimation(scaleOut);
    }

    /**
     * Same shrink as animatePauseToPlay, but the icon swapped in at the end is the pause icon.
     */
    private void animatePlayToPause() {
        ScaleAnimation scaleOut = new ScaleAnimation(1f, 0f, 1f, 0f,
                btnPlay.getWidth() / 2, btnPlay.getHeight() / 2);
        scaleOut.setDuration(150);
        scaleOut.setInterpolator(new AccelerateInterpolator());
        ScaleAnimation scaleIn = new ScaleAnimation(0f, 1f, 0f, 1f,
                btnPlay.getWidth() / 2, btnPlay.getHeight() / 2);
        scaleIn.setDuration(150);
        scaleIn.setInterpolator(new DecelerateInterpolator());

        scaleOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                btnPlay.setImageResource(R.drawable.img_circledpause);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        scaleIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                btnPlay.setScaleX(1);
                btnPlay.setScaleY(1);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        btnPlay.startAnimation(scaleOut);
    }

    /**
     * Fades the seek bar from opaque to transparent in 700 ms and back again, without end, so it
     * pulses once every 1.4 s while playback is paused.
     */
    private void initSeekbarStrobeEffect() {
        mSeekbarStrobeAnim = new AlphaAnimation(1.0f, 0.0f);
        mSeekbarStrobeAnim.setRepeatCount(SEEKBAR_STROBE_ANIM_REPEAT);
        mSeekbarStrobeAnim.setDuration(700);
        mSeekbarStrobeAnim.setRepeatMode(Animation.REVERSE);
        songProgressBar.startAnimation(mSeekbarStrobeAnim);
    }

    /**
     * Starting a new animation on the bar replaces the endless strobe. This one runs once, for 700
     * ms, from the view's alpha property to full opacity, and then ends.
     */
    private void stopSeekbarStrobeEffect() {
        mSeekbarStrobeAnim = new AlphaAnimation(songProgressBar.getAlpha(),
                1.0f);
        mSeekbarStrobeAnim.setDuration(700);
        songProgressBar.startAnimation(mSeekbarStrobeAnim);
    }

    /**
     * MusicPlayerCallback hook that advances one slot, wrapping to 0, and ignores an empty or null
     * list. playSong already recomputes currentSongIndex from PlaylistDAO; the assignment after it
     * replaces that value with the slot just played.
     */
    @Override
    public void btnNext() {
        if (audiolist != null && audiolist.size() > 0) {
            if (currentSongIndex < (audiolist.size() - 1)) {
                playSong(currentSongIndex + 1);
                currentSongIndex = currentSongIndex + 1;
            } else {
                // play first song
                playSong(0);
                currentSongIndex = 0;
            }
        }
    }

    /**
     * Toggles the shared player only. Icons, the strobe and SongService are left as they are.
     */
    @Override
    public void btnPlayPause() {
        if (mp != null) {
            if (mp.isPlaying()) {
                // Pausing song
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

    /**
     * On Song Playing completed if repeat is ON play same song again if shuffle
     * is ON play random song
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The playlist is reloaded before anything else. With an empty or null result, nothing
        // more happens and the player stays stopped at the end of the song.
        ArrayList<AudioListModel> list_new = PlaylistDAO
                .getPlaylistNew();
        if (list_new != null && list_new.size() > 0) {
            audiolist = list_new;
            PlayerConstants.SONGS_LIST = list_new;
            Log.v("Current index", "current index"+currentSongIndex);
            Log.v("Current index", "song number"+PlayerConstants.SONG_NUMBER);
            try {
                // Any exception from Controls.nextControl is only logged, so the choice below
                // still runs.
                Controls.nextControl(activity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Check if repeat button is on or off
            if (isRepeat) {
                // repeat is on play same song again
                playSong(currentSongIndex);
            } else if (isShuffle) {
                // shuffle is on - play a random song
                Random rand = new Random();
                // Picks from every slot with equal chance. For 8 songs the bound is (8 - 1 - 0) +
                // 1 = 8, giving 0 to 7, so the song that just ended may come again.
                currentSongIndex = rand
                        .nextInt((audiolist.size() - 1 - 0) + 1) + 0;
                playSong(currentSongIndex);
            } else {
                // no repeat or shuffle ON - play next song
                if (PlayerConstants.SONG_NUMBER < audiolist.size()) {
                    // nextControl has moved SONG_NUMBER from the finished song's slot to the
                    // following one, also when the service, not this screen, started that song.
                    playSong(PlayerConstants.SONG_NUMBER);
                } else {
                    // play first song
                    playSong(0);
                }
            }
        }
    }

    /**
     * Dragging does not seek. The position is applied only when the touch ends, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removed again in case a copy was posted during the drag, so only one tick chain runs
        // after updateProgressBar restarts it. utils.progressToTimer maps the bar's value and the
        // duration in ms to the position passed to seekTo.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(),
                totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /**
     * Builds the two pager pages on demand: position 0 is the album grid and position 1 is the
     * song list. Each build inflates a new page and starts its own MediaStore task.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Log.d(TAG, "position is...." + position);
            View view = null;
            switch (position) {
                case 0:
                    Log.d(TAG, "inside case 1");
                    allAlbums = setAllAlbumList();
                    ((ViewPager) container).addView(allAlbums);
                    view = allAlbums;
                    break;
                case 1:
                    Log.d(TAG, "inside case 0");
                    mySongs = setAudioList();
                    ((ViewPager) container).addView(mySongs);
                    view = mySongs;
                    break;
                default:
                    Log.d(TAG, "inside case default");
                    allAlbums = setAllAlbumList();
                    ((ViewPager) container).addView(allAlbums);
                    view = allAlbums;
                    break;
            }
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which is
            // how RefreshListBroadcastReceiver reloads both lists.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages serve as their own keys, since instantiateItem returns the view it added.
            return view == ((View) object);
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so pages are always built fresh.
            return null;
        }

    }

    /**
     * Closes the drawer with its animation; before the view is built it does nothing.
     */
    private class CloseDrawerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if (drawer != null)
                drawer.animateClose();
        }
    }

    /**
     * Rebuilds both pages through POSITION_NONE, which queries albums and songs again.
     */
    private class RefreshListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if (pageAdapter != null)
                pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles ACTION_REFRESH. The int extra update_song, default 0, goes to
     * PlaylistDAO.getPlaylistObjectForSong, the same lookup the cover flow uses for a tapped
     * position. That song is made current as a list pick is: indices, SongService, local playback,
     * labels, cover flow and background. If anything before playback throws, SONG_NUMBER falls
     * back to 0 but the song still plays. A null lookup changes nothing.
     */
    private class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            Log.d(TAG, "Refresh listener");
            AudioListModel aud = PlaylistDAO
                    .getPlaylistObjectForSong(paramIntent.getIntExtra(
                            "update_song", 0));
            if (aud != null) {
                try {
                    currentSongIndex = PlaylistDAO
                            .getPosition(aud.getAudio_id());
                    currentSongIndex++;
                    PlayerConstants.SONG_NUMBER = currentSongIndex;
                    PlayerConstants.SONG_NUMBER--;
                    boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), activity.getApplicationContext());
                    if (!isServiceRunning) {
                        Intent i = new Intent(activity.getApplicationContext(), SongService.class);
                        activity.startService(i);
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

    /**
     * Inflates the song page, whose flipper has three children: 0 for the empty text, 1 while
     * loading and 2 for the list. onPreExecute shows the loading child, and setData then shows 0
     * or 2.
     */
    private ViewFlipper setAudioList() {
        Log.d(TAG, "setAudioList");
        ViewFlipper pageView = (ViewFlipper) inflate.inflate(R.layout.new_layout_one, null);
        matchList = (ListView) pageView.findViewById(R.id.listView);
        flipper = (ViewFlipper) pageView.findViewById(R.id.searchWine_flipper);
        noMatchText = (TextView) pageView.findViewById(R.id.no_wine_match_TextView);
        matchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long l) {
                // A pick copies the song's art to a file, appends the song to the saved playlist
                // and sets both indices from its new position. It then reloads audiolist, starts
                // or messages SongService and plays the song here.
                if (adapter != null) {
                    Object obj = adapter.getItem(position);
                    if (obj instanceof AudioListModel) {
                        AudioListModel aud = (AudioListModel) obj;
                        PlayerConstants.SONG_PAUSED = false;
                        try {
                            int count = PlaylistDAO.getCount();
                            try {
                                String uri_path = aud.getImage();
                                Bitmap map = getAlbumart(Uri.parse(uri_path));
                                // The art uri is decoded and saved as a JPEG, and the model's
                                // image then holds that file path, which the background and labels
                                // read. A failed save stores an empty path, so the default art is
                                // shown instead.
                                String path = SaveImage(map, aud.getAlbumId(), aud.getAlbum());
                                aud.setImage(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The current count is passed as the position. With 5 saved songs that
                            // is 5, one past the last slot.
                            PlaylistDAO.addOrUpdatePlaylist(
                                    aud.getAudio_id(), aud, count);
                            currentSongIndex = PlaylistDAO.getPosition(aud.getAudio_id());
                            currentSongIndex++;
                            PlayerConstants.SONG_NUMBER = currentSongIndex;
                            PlayerConstants.SONG_NUMBER--;
                            ArrayList<AudioListModel> list_new = PlaylistDAO
                                    .getPlaylistNew();
                            if (list_new != null && list_new.size() > 0) {
                                audiolist = list_new;
                                PlayerConstants.SONGS_LIST = list_new;
                            }
                            boolean isServiceRunning = UtilFunctions
                                    .isServiceRunning(SongService.class.getName()
                                            , activity.getApplicationContext());
                            if (!isServiceRunning) {

                                Intent i = new Intent(activity.getApplicationContext(), SongService.class);
                                activity.startService(i);
                            } else {
                                PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // SONG_NUMBER falls back to 0 on any failure above, yet the song is
                            // still played below.
                            PlayerConstants.SONG_NUMBER = 0;
                        }
                        playSongFromobject(aud);
                        setViewForPlayer(aud);
                        MyApplication.setCurrentobj(aud);
                        setCoverFlow();
                        setBitmapDrawableBackground(main_rl, aud.getImage());
                        // The drawer opens by itself only while second_song is false. This pick or
                        // setData's first fill sets the flag, so later picks leave the drawer as
                        // it is.
                        if (!MyApplication.getSharedPreferences().getBoolean("second_song", false)) {
                            drawer.animateOpen();
                            MyApplication.getSharedPreferences().edit().putBoolean("second_shot", true).commit();
                            MyApplication.getSharedPreferences().edit().putBoolean("second_song", true).commit();
                        }
                    }
                }
            }
        });
        // Each new song page starts its own query task.
        new GetAudioListAsynkTask(activity.getApplicationContext()).execute();
        return pageView;
    }

    /**
     * Decodes the image behind a content uri through a read-only file descriptor. Any exception,
     * such as when no art exists for the uri, gives the bundled default art instead. A null
     * descriptor gives null, which SaveImage then cannot compress.
     */
    public Bitmap getAlbumart(Uri uri) {
        Bitmap bm = null;
        try {
            ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd);
                pfd.close();
            }
        } catch (Exception e) {
            bm = BitmapFactory.decodeResource(
                    activity.getResources(),
                    R.drawable.default_album_art);

        }
        return bm;
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the hidden .saved_images folder at the root of
     * external storage. It returns the file's absolute path, or an empty string on failure.
     */
    private String SaveImage(Bitmap finalBitmap, long id, String name) {
        String path = "";
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/.saved_images");
        // The mkdirs result is not checked. If the folder cannot be made, opening the stream fails
        // and the returned path stays empty.
        myDir.mkdirs();
        // The file name depends only on album id and album name, for example
        // "Image-42Greatest.jpg". Every song of an album therefore shares one file, and saving
        // again replaces it.
        // A separator in the album name is replaced, so the file stays in the folder.
        String fname = ("Image-" + id + name + ".jpg").replace(File.separatorChar, '_');
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // If the bitmap is null, because getAlbumart found no descriptor, compress throws here
            // and the method returns "". Callers then store an empty image path. The stream is
            // closed either way.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            path = file.getAbsolutePath();
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        }

        return path;
    }

    /**
     * Plays the given model directly, without indexing audiolist and without changing
     * currentSongIndex, labels or cover flow; callers do those. A null model just leaves the
     * player reset. Here prepare shares the outer try, so a failed prepare skips start and the
     * progress restart.
     */
    public void playSongFromobject(AudioListModel aud) {
        try {
            mp.reset();
            if (aud != null) {
                mp.setDataSource(aud.getData());
                mp.prepare();
                mp.start();
                aud.getTrack();
                songProgressBar.setProgress(0);
                songProgressBar.setMax(100);
                updateProgressBar();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // A song that cannot be opened or prepared is told to the user, as in playSong.
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "Cannot play this song", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the player area when the view is built. With a non-empty saved playlist and nothing
     * playing, the first saved song is shown and the indices point at its position. While the
     * player is playing, the stored current song is shown and the progress ticks resume. An empty
     * or null playlist leaves the view untouched.
     */
    private void checkCurrentSong() {
        try {
            ArrayList<AudioListModel> list_new = PlaylistDAO
                    .getPlaylistNew();
            if (list_new != null && list_new.size() > 0) {
                audiolist = list_new;
                PlayerConstants.SONGS_LIST = list_new;
                AudioListModel aud = null;
                if (mp != null && !mp.isPlaying()) {
                    aud = list_new.get(0);
                    setViewForPlayer(aud);
                    MyApplication.setCurrentobj(aud);
                    currentSongIndex = PlaylistDAO.getPosition(aud.getAudio_id());
                    currentSongIndex++;
                    PlayerConstants.SONG_NUMBER = currentSongIndex;
                    PlayerConstants.SONG_NUMBER--;
                } else {
                    aud = MyApplication.getCurrentobj();
                    if (aud != null) {
                        setViewForPlayer(aud);
                    }
                    updateProgressBar();
                }
                setCoverFlow();
                // If the playing branch found no current object, aud is null here and the call
                // throws. The catch absorbs that after the cover flow has been set.
                setBitmapDrawableBackground(main_rl, aud.getImage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills both the drawer handle and the full player with a song's art, title and album text,
     * and sets the play icon from the player's state at call time. A null model changes nothing.
     */
    private void setViewForPlayer(AudioListModel aud) {
        if (aud != null) {

            if (short_desc_imageview != null) {
                if (!TextUtils.isEmpty(aud.getImage())) {
                    short_desc_imageview.setImageUrl(aud.getImage(), ImageCacheManager.getInstance().getImageLoader());
                } else {
                    short_desc_imageview.setDefaultImageResId(R.drawable.new_defaulticon);
                }
            }
            if (!TextUtils.isEmpty(aud.getTrack())) {
                desctitle.setText(aud.getTrack());
            } else {
                desctitle.setText("No Song");
            }
            if (!TextUtils.isEmpty(aud.getAlbum())) {

                // descdata starts hidden in initforView and is only made visible here. A song
                // without an album therefore sets No Album on a view that stays hidden until some
                // song with an album has been shown.
                descdata.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(aud.getArtist())) {
                    descdata.setText(aud.getAlbum() + " - " + aud.getArtist());
                } else {
                    descdata.setText(aud.getAlbum());
                }

            } else {
                descdata.setText("No Album");
            }

            if (mp != null && mp.isPlaying()) {
                // Changing button image to pause button
                if (btnPlay != null) {
                    btnPlay.setImageResource(R.drawable.img_circledpause);
                }

            } else {
                if (btnPlay != null) {
                    btnPlay.setImageResource(R.drawable.img_play_circle_fill);
                }
            }

            // The full player's title keeps its old text when the new title is empty, and the
            // album line keeps its old text unless both album and artist are present.
            if (songNameTextView != null) {
                if (!TextUtils.isEmpty(aud.getTrack())) {
                    songNameTextView.setText(aud.getTrack());
                }
            }
            if (artistAlbumNameTextView != null) {
                if (!TextUtils.isEmpty(aud.getAlbum()) && !TextUtils.isEmpty(aud.getArtist())) {
                    artistAlbumNameTextView.setText(aud.getAlbum() + " - " + aud.getArtist());
                }
            }
            // btndescPlay gets its listener only once a song has been shown; before that, its
            // presses do nothing.
            btndescPlay.setOnClickListener(this);
        }
    }


    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // The first tick comes 100 ms later. A new post does not replace a pending one, so
        // onStopTrackingTouch removes pending copies before calling this.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Animates the bar's progress property through setProgress over 200 ms with deceleration, so
     * the thumb glides to the new value instead of jumping.
     */
    private void smoothScrollSeekbar(int progress) {
        ObjectAnimator animation = ObjectAnimator.ofInt(songProgressBar, "progress", progress);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

    }

    /**
     * Shows the song list once the query task ends: child 0 when nothing was found, or child 2
     * with a new MyAdapter. On the first non-empty load, tracked by update_data, the saved
     * playlist is seeded from these songs. The flags are then set, so the seeding does not run
     * again while they stay set and the drawer does not open by itself later.
     */
    private void setData() {
        try {
            if (audioArrayList == null || audioArrayList.size() == 0)
                flipper.setDisplayedChild(0);
            else {
                flipper.setDisplayedChild(2);
                try {
                    adapter = new MyAdapter(activity, audioArrayList);
                    matchList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                try {
                    boolean flag = MyApplication.getSharedPreferences().getBoolean("update_data", false);
                    if (!flag) {
                        try {
                            setFirstDatatoView(audioArrayList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            MyApplication.getSharedPreferences().edit().putBoolean("update_data", true).commit();
                            MyApplication.getSharedPreferences().edit().putBoolean("second_shot", true).commit();
                            MyApplication.getSharedPreferences().edit().putBoolean("second_song", true).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the saved playlist with the first ten device songs, or all of them if there are
     * fewer, and shows the first one without playing it. Each song is appended at the current
     * count, so it lands after the ones already added.
     */
    private void setFirstDatatoView(ArrayList<AudioListModel> audioArrayList) {
        if (audioArrayList != null && audioArrayList.size() > 0) {
            try {
                int count = PlaylistDAO.getCount();
                if (count > 0)
                    PlaylistDAO.emptyTablePlayList(MyApplication.getDb());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Counted again after the clear. If the table still holds songs, as when clearing
            // failed, nothing is seeded.
            int count = PlaylistDAO.getCount();
            if (count == 0) {
                AudioListModel aud = audioArrayList.get(0);
                PlayerConstants.SONG_PAUSED = false;
                try {
                    // The first song's art is copied here, before the loop, which is why the loop
                    // skips index 0.
                    String uri_path = aud.getImage();
                    Bitmap map = getAlbumart(Uri.parse(uri_path));
                    String path = SaveImage(map, aud.getAlbumId(), aud.getAlbum());
                    aud.setImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Put the first ten songs into the playlist
                    for (int i = 0; i < 10; i++) {
                        int posistion = PlaylistDAO.getCount();
                        AudioListModel audioModel = null;
                        try {
                            // With fewer than ten songs, get throws past the end, and the catch
                            // leaves audioModel null so the slot is skipped. Example: 4 songs add
                            // indices 0 to 3 and skip 4 to 9.
                            audioModel = audioArrayList.get(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (audioModel != null) {
                            try {
                                if (i != 0) {
                                    String uri_path = audioModel.getImage();
                                    if (!TextUtils.isEmpty(uri_path)) {
                                        Bitmap map = getAlbumart(Uri.parse(uri_path));
                                        String path = SaveImage(map, audioModel.getAlbumId(), audioModel.getAlbum());
                                        audioModel.setImage(path);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            PlaylistDAO.addOrUpdatePlaylist(
                                    audioModel.getAudio_id(), audioModel, posistion);
                        }
                    }
                    ArrayList<AudioListModel> list_new = PlaylistDAO
                            .getPlaylistNew();
                    if (list_new != null && list_new.size() > 0) {
                        audiolist = list_new;
                        PlayerConstants.SONGS_LIST = list_new;
                        Log.v("Current index", "current index"+currentSongIndex);
                        Log.v("Current index", "song number"+PlayerConstants.SONG_NUMBER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    PlayerConstants.SONG_NUMBER = 0;
                }
                // The indices point at the first song's saved position; with it at 0,
                // currentSongIndex is 1 and SONG_NUMBER is 0.
                currentSongIndex = PlaylistDAO.getPosition(aud.getAudio_id());
                currentSongIndex++;
                PlayerConstants.SONG_NUMBER = currentSongIndex;
                PlayerConstants.SONG_NUMBER--;
                setViewForPlayer(aud);
                MyApplication.setCurrentobj(aud);
                setCoverFlow();
                if (main_rl != null)
                    setBitmapDrawableBackground(main_rl, aud.getImage());
            }
        }
    }

    /**
     * Runs on the task's background thread and rebuilds audioArrayList from MediaStore rows
     * flagged as music. Each row's image is the album art content uri, copied to a file only when
     * the song is picked. A null cursor, or any exception in a row such as a null title, ends the
     * loop; rows added before it are kept.
     */
    private void initLayout() {
        if (audioArrayList != null && audioArrayList.size() > 0)
            audioArrayList.clear();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";
        Cursor cursor = activity.getContentResolver().query(uri, null,
                selection, null, null);

        try {
            while (cursor.moveToNext()) {
                AudioListModel audioListModel = new AudioListModel();

                String artist = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

                String album = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));

                String track = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.TITLE));
                if (track.isEmpty()) {
                    track = cursor.getString(cursor
                            .getColumnIndex(MediaStore.EXTRA_MEDIA_TITLE));
                }
                if (track.isEmpty()) {
                    track = cursor.getString(cursor
                            .getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                }
                String data = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                Long albumId = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

                int duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                int album_key = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Audio.Artists.Albums.ALBUM_KEY));

                // The art uri is built from the album id alone. Whether art exists is found out
                // only later, when getAlbumart(Uri) opens it.
                Uri uri_new = getAlbumart(albumId);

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
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }
    }

    // Builds the album art content uri for the given album
    public static Uri getAlbumart(Long album_id) {
        // The album id is appended as the last path segment, so album 42 gets a uri ending in /42.
        // A null id fails to unbox, and the catch then returns null.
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
     * Loads songs off the main thread. onPreExecute shows the loading child, doInBackground runs
     * initLayout, and onPostExecute calls setData whatever the result.
     */
    private class GetAudioListAsynkTask extends AsyncTask<Void, Void, Boolean> {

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
        protected Boolean doInBackground(Void... params) {

            Boolean result = false;
            try {
                initLayout();
                result = true;
            } catch (Exception e) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean runable) {
            setData();
        }
    }

    /**
     * Inflates the album page, whose rl_top flipper shows child 2 while loading, then 0 for the
     * grid or 1 when no album was found. The grid has two columns, and the query task starts here.
     */
    private ViewFlipper setAllAlbumList() {
        Log.d(TAG, "setAllAlbumList");
        ViewFlipper pageView = (ViewFlipper) inflate.inflate(R.layout.new_layout_two, null);
        pageView.setDisplayedChild(0);
        rl_top = (ViewFlipper) pageView.findViewById(R.id.rl_top);

        rl_top.setBackgroundColor(getResources().getColor(
                R.color.transparent));
        mGridView = (GridView) pageView.findViewById(R.id.generalGridView);
        mGridViewContainer = (RelativeLayout) pageView.findViewById(R.id.fragment_grid_view_frontal_layout);
        mGridView.setVerticalScrollBarEnabled(false);
        mGridView.setNumColumns(2);
        mEmptyTextView = (TextView) pageView.findViewById(R.id.empty_view_text);
        mEmptyTextView.setPaintFlags(mEmptyTextView.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        new GetAlbumAsynkTask(activity.getApplicationContext()).execute();


        return pageView;
    }

    /**
     * Runs on the background thread and rebuilds albumArrayList from MediaStore albums sorted by
     * name, ascending. It keeps both the album_art column and a content uri built from the id as
     * the image. A null cursor or a failing row ends the loop with the rows read so far.
     */
    private void initAlbum() {
        if (albumArrayList != null && albumArrayList.size() > 0)
            albumArrayList.clear();
        String[] projection = new String[]{
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ALBUM_ART,
        };

        String sortOrder = MediaStore.Audio.Artists.Albums.ALBUM
                + " ASC";

        Cursor cursor = activity
                .getContentResolver()
                .query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        projection, null, null, sortOrder);

        try {
            while (cursor.moveToNext()) {
                AlbumListModel model = new AlbumListModel();
                Long album_id = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Albums._ID));
                String artist = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));
                String album = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
                String album_art = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));

                Uri uri = getAlbumart(album_id);
                model.setAlbum_id(album_id);
                model.setAlbum(album);
                model.setAlbum_art(album_art);
                model.setArtist(artist);
                model.setImage(uri.toString());
                albumArrayList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }

    }

    /**
     * Posted 200 ms after the album query ends. With albums, the grid slides up into place from
     * two of its own heights below over 150 ms, and its items swing in through
     * SwingBottomInAnimationAdapter. Without albums, the empty child shows.
     */
    private Runnable initGridView = new Runnable() {

        @Override
        public void run() {
            if (albumArrayList != null && albumArrayList.size() > 0) {
                rl_top.setDisplayedChild(0);
                final TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF,
                        0.0f);
                animation.setDuration(150);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());

                mGridViewAdapter = new GridViewItemAdapter(activity, albumArrayList);
                SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mGridViewAdapter, 100, 150);
                animationAdapter.setShouldAnimate(true);
                animationAdapter.setShouldAnimateFromPosition(0);
                animationAdapter.setAbsListView(mGridView);
                mGridView.setAdapter(animationAdapter);
                mGridView.setOnItemClickListener(onItemClickListener);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        mGridView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                    }
                });
                mGridView.startAnimation(animation);
            } else
                rl_top.setDisplayedChild(1);
        }
    };

    /**
     * Opens BrowserSubListActivity for the tapped album, passing its art uri, name, artist and id
     * as extras, with a fade transition.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            if (mGridViewAdapter != null) {
                Object obj = mGridViewAdapter.getItem(position);
                if (obj instanceof AlbumListModel) {
                    AlbumListModel aud = (AlbumListModel) obj;
                    Intent intent = new Intent(activity, BrowserSubListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("headerImagePath", aud.getImage());
                    bundle.putString("headerText", aud.getAlbum());
                    bundle.putString("subText", aud.getArtist());
                    bundle.putLong("album_id", aud.getAlbum_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }
    };

    /**
     * Same flow as GetAudioListAsynkTask but for albums, except that the grid setup is posted with
     * a 200 ms delay instead of running in onPostExecute.
     */
    private class GetAlbumAsynkTask extends AsyncTask<Void, Void, Boolean> {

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
        protected Boolean doInBackground(Void... params) {

            Boolean result = false;
            try {
                initAlbum();
                result = true;
            } catch (Exception e) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean runable) {
            mHandler.postDelayed(initGridView, 200);
        }
    }

    /**
     * Reloads audiolist from PlaylistDAO into the cover flow. The first call that finds songs
     * builds the adapter, styling and click handler; later calls only pass the new list to it.
     * Both paths select SONG_NUMBER. With no songs and no adapter yet, only audiolist changes.
     */
    private void setCoverFlow() {
        ArrayList<AudioListModel> list = PlaylistDAO.getPlaylistNew();
        audiolist = list;
        if (imageAdapter == null) {
            if (audiolist != null && audiolist.size() > 0) {
                imageAdapter = new FancyCoverFlowSampleAdapter(activity, audiolist);
                coverFlow.setReflectionEnabled(true);
                coverFlow.setReflectionRatio(0.3f);
                coverFlow.setReflectionGap(0);
                coverFlow.setSpacing(0);
                coverFlow.setAdapter(imageAdapter);
                try {
                    if (coverFlow != null)
                        coverFlow.setSelection(PlayerConstants.SONG_NUMBER, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.e("Clicked on Position", "pos: " + position);
                        AudioListModel aud = null;
                        try {
                            // A tapped cover is resolved through PlaylistDAO by its position and
                            // then made current as a list pick is: indices, SongService, local
                            // playback, labels, selection and background. If the lookup throws,
                            // SONG_NUMBER falls back to 0, and the song plays only if aud was
                            // already found.
                            aud = PlaylistDAO.getPlaylistObjectForSong(position);
                            currentSongIndex = PlaylistDAO.getPosition(aud.getAudio_id());
                            currentSongIndex++;
                            PlayerConstants.SONG_NUMBER = currentSongIndex;
                            PlayerConstants.SONG_NUMBER--;
                            boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), activity.getApplicationContext());
                            if (!isServiceRunning) {
                                Intent i = new Intent(activity.getApplicationContext(), SongService.class);
                                activity.startService(i);
                            } else {
                                PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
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
                                    coverFlow.setSelection(PlayerConstants.SONG_NUMBER, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setBitmapDrawableBackground(main_rl, aud.getImage());
                        }

                    }
                });
            }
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
     * Like the later-call path of setCoverFlow, but it does nothing to the view before the adapter
     * exists. audiolist is replaced either way.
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
     * Sets a song's art as the player background. It uses the file at path, or the default
     * thumbnail when path is empty, names no existing file, or decodes to null. A content uri
     * string, as stored for songs whose art was never copied, is not a file, so it also gets the
     * default.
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
            if (imgFile != null) {
                if (imgFile.exists()) {

                    originalImage = BitmapFactory.decodeFile(imgFile
                            .getAbsolutePath());
                }
            }
        } else {
            originalImage = BitmapFactory.decodeResource(
                    activity.getResources(),
                    R.drawable.default_album_art_thumb);
        }
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        Bitmap reflectionImage = null;
        try {
            // The image is stretched to 500 by 550 px without filtering, whatever its aspect
            // ratio.
            if (originalImage != null)
                reflectionImage = Bitmap.createScaledBitmap(originalImage, 500, 550, false);
            else
                reflectionImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_album_art_thumb), 500, 550, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reflectionImage != null && activity != null) {
            BitmapDrawable ob = null;
            try {
                ob = new BitmapDrawable(activity.getResources(), reflectionImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ob != null) {
                // Alpha 200 of 255 leaves about a fifth of what lies behind visible.
                ob.setAlpha(200);

                if (rl != null) {
                    rl.setBackgroundDrawable(ob);
                }
            }
        }
    }

}
