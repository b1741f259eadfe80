/*
 * Runs the app's main screen: a toolbar with a custom header, a banner ad, a navigation drawer
 * whose rows come from DrawerMenuFragment, and fragments swapped into content_frame. A drawer pick
 * is stored by onItemSelected and carried out in onDrawerClosed, so the screen changes only after
 * the drawer has finished closing. A call-state listener and a headset-plug receiver both pause
 * the MediaPlayer held by MyApplication. They share the "pauseplaying" preference, which decides
 * whether the end of a call resumes playback. Both are attached in init and detached in onDestroy,
 * and Back closes the drawer, returns to the music fragment, or falls back to the "open_drawer"
 * preference.
 */
package com.cyranex.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.music.adlistener.ToastAdListener;
import com.cyranex.activities.fragments.DrawerMenuFragment;
import com.cyranex.activities.fragments.MusicFragment;
import com.cyranex.activities.models.Common;
import com.cyranex.activities.permissions.AppPermission;
import com.cyranex.activities.utils.FragmentStackHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DrawerMenuFragment.OnNavigationTraySelectedListener {

    /**
     * Static handle to the current activity, set in onCreate and cleared in onDestroy only while
     * it still points at that same instance.
     */
    static Context mContext;
    /**
     * Drawer row that markMenuItemSelected highlights on every slide, open, close and state
     * change; it is static and shared, and each Back press resets it to 0.
     */
    public static int selectedposition = 0;
    // -1 until a drawer row is picked: nothing is pending.
    private int menuId = -1;
    /**
     * Row index paired with menuId; onDrawerClosed acts only when both differ from -1, and the
     * permission result sends this value as "update_song".
     */
    private int position = -1;
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Last plug state the headset receiver saw; starting false means an "unplugged" broadcast
     * delivered on registration (the plug intent is sticky) pauses nothing.
     */
    private boolean headsetConnected = false;
    /**
     * Only onDrawerOpened and onDrawerClosed set this, so it stays false while the drawer is being
     * dragged open; opening covers that gap for onBackPressed.
     */
    private boolean isDrawerOpened = false;
    private DrawerLayout mDrawerLayout;
    private AdView mAdView;
    /**
     * Set when a drag starts, to opening or closing depending on whether the drawer was open, and
     * both are cleared when the drawer settles to idle.
     */
    private boolean opening = false;
    private boolean closing = false;
    private ImageButton imgBtnRingtoneMaker;
    private ImageButton imgBtnRecorder;
    private TextView txtAppBarTitle;
    private DrawerMenuFragment drawerMenuFragment;
    private HeadsetConnectionReceiver headsetReceiver;
    // Permission ids understood by AppPermission
    private int[] mPermissions = new int[]{AppPermission.PERMISSION_REQUEST_STORAGE,
            AppPermission.PERMISSION_REQUEST_READ_STORAGE, AppPermission.PERMISSION_REQUEST_PHONE_STATE,
            AppPermission.PERMISSION_REQUEST_ACCESS_NETWORK_STATE,
            AppPermission.PERMISSION_REQUEST_MODIFY_AUDIO_SETTINGS, AppPermission.PERMISSION_REQUEST_RECORD_AUDIO};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before init, whose findViewById calls all look in this layout.
        setContentView(R.layout.activity_home);
        // Stored statically and passed to MyApplication, so MyApplication.getContext() returns
        // this activity rather than the application context, until onDestroy clears both.
        mContext = this;
        MyApplication.setCon(mContext);

        // Runtime permission requests exist only from API 23, so older devices skip straight to
        // init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The request code must match the case handled in onRequestPermissionsResult.
            if (!AppPermission.getInstance(true).requestPermissionList(this, mPermissions, AppPermission.GENERAL_PERMISSION_REQUEST)) {

            }

        }
        // Builds the toolbar, ad, drawer and listeners; onResume and setTitle use fields set here.
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mAdView = (AdView) findViewById(R.id.adView);
        // Offline the banner is hidden, but the ad request below is still made.
        if (Common.isOnline(this)) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        mAdView.setAdListener(new ToastAdListener(this));

        // Start loading the ad in the background.
        mAdView.loadAd(new AdRequest.Builder().build());


        // Inflated with no parent; setCustomView below attaches it to the action bar.
        View headerView = View.inflate(this, R.layout.action_bar_common_header_view, null);
        imgBtnRingtoneMaker = (ImageButton) headerView.findViewById(R.id.ibtn_ringtone_maker);
        imgBtnRingtoneMaker.setOnClickListener(new RigntoneMakerButtonClickListener());

        txtAppBarTitle = (TextView) headerView.findViewById(R.id.txt_title);
        // mContext is this activity here, set earlier in onCreate.
        txtAppBarTitle.setText(mContext.getResources().getString(R.string.title_music));

        imgBtnRecorder = (ImageButton) headerView.findViewById(R.id.ibtn_recorder);
        imgBtnRecorder.setOnClickListener(new RecorderButtonClickListener());


        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The header spans the bar, so a title longer than the first one is not cut.
        actionBar.setCustomView(headerView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions replaces the whole flag set, and DISPLAY_SHOW_TITLE is left out of it,
        // so the built-in title stays hidden and only the custom header's title shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);

        // Same view that initDrawerLayout later stores in mDrawerLayout.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        // May be null if nav_view holds no such fragment; the header buttons and onBackPressed
        // check for that before using it.
        drawerMenuFragment = (DrawerMenuFragment) getSupportFragmentManager().findFragmentById(R.id.nav_view);
        initDrawerLayout();
        initMaterialDrawer();

        setTelephnymanager();

        // Registered on the application context rather than the activity, and unregistered in
        // onDestroy.
        headsetReceiver = new HeadsetConnectionReceiver();
        getApplicationContext().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * Lets go of the headset receiver, the call listener and the static references to this
     * activity, so a recreated activity does not leave the old one acting or kept alive.
     */
    @Override
    protected void onDestroy() {
        getApplicationContext().unregisterReceiver(headsetReceiver);
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // LISTEN_NONE stops callbacks to the same listener object registered in
            // setTelephnymanager.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // A newer instance may already have stored itself, so only a reference to this instance is
        // cleared.
        if (mContext == this) {
            mContext = null;
        }
        if (MyApplication.getContext() == this) {
            MyApplication.setCon(null);
        }
        super.onDestroy();
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public void onBackPressed() {

        // Any Back press moves the drawer highlight back to the first row.
        selectedposition = 0;

        // Including opening lets Back close a drawer that is being dragged open before
        // onDrawerOpened has fired.
        if (isDrawerOpened || opening) {
            mDrawerLayout.closeDrawers();
        } else {

            FragmentManager fragmentManager = getSupportFragmentManager();

            // The list can hold null entries, hence the null check in the loop.
            List<Fragment> fragments = fragmentManager.getFragments();

            boolean found = false;

            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {

                    if (fragment instanceof MusicFragment) {
                        found = true;
                        break;
                    }

                }
            }

            if (found) {

                // When "open_drawer" is true, Back does not leave the screen; it sends the local
                // "check_drawer" broadcast to whatever has registered for it.
                boolean flag_close = MyApplication.getSharedPreferences().getBoolean("open_drawer", false);

                if (flag_close) {

                    try {

                        Intent closeDrawer = new Intent("check_drawer");

                        LocalBroadcastManager.getInstance(this).sendBroadcast(closeDrawer);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {

                    // Music fragment visible and no flag set: the default Back handling runs.
                    super.onBackPressed();

                }

            } else {
                // Any other visible fragment, or none at all, sends Back to the music fragment
                // first, so Back from the recorder screen shows music and a second Back leaves.
                if (drawerMenuFragment != null) {
                    drawerMenuFragment.loadMusicFragment();
                }
            }
        }

    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true marks the item as selected in the NavigationView.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Copies the title into the custom header and picks the header buttons: the manage-family
     * title hides the ringtone-maker button, the notifications title hides the recorder button,
     * and any other title shows both. txtAppBarTitle is set in init, so this needs init to have
     * run first.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        txtAppBarTitle.setText(title);

        if (title.equals(getResources().getString(R.string.menu_manage_family))) {

            if (imgBtnRingtoneMaker != null) {
                imgBtnRingtoneMaker.setVisibility(View.GONE);
            }

            if (imgBtnRecorder != null) {
                imgBtnRecorder.setVisibility(View.VISIBLE);
            }

        } else if (title.equals(getResources().getString(R.string.menu_notifications))) {

            if (imgBtnRecorder != null) {
                imgBtnRecorder.setVisibility(View.GONE);
            }
            if (imgBtnRingtoneMaker != null) {
                imgBtnRingtoneMaker.setVisibility(View.VISIBLE);
            }

        } else {
            if (imgBtnRingtoneMaker != null) {
                imgBtnRingtoneMaker.setVisibility(View.VISIBLE);
            }

            if (imgBtnRecorder != null) {
                imgBtnRecorder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An already-added fragment is shown and all others hidden; a new one has the others hidden
     * and then replaces whatever sits in content_frame. The helper works on fragActivity, while
     * the replace uses this activity's fragment manager.
     */
    public void switchContent(Fragment fragment, FragmentActivity fragActivity) {

        FragmentStackHelper fragmentStackUtils = new FragmentStackHelper(fragActivity);
        if (fragmentStackUtils.isFragmentAdded(fragment)) {
            fragmentStackUtils.showFragmentToUser(fragment);
            fragmentStackUtils.hideAllFragmentsExceptThis(fragment);
        } else {
            fragmentStackUtils.hideAllFragmentsExceptThis(fragment);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }

        // Closes the drawer if it is still open when content is switched from outside the drawer.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

    }

    @Override
    public void onAlreadyDisplayedFragmentSelected() {

    }

    /**
     * Only records the pick and closes the drawer; onDrawerClosed later calls performOnClick with
     * these values and resets both to -1.
     */
    @Override
    public void onItemSelected(int menuId, int position) {
        this.menuId = menuId;
        this.position = position;
        // The selection is performed once the drawer has closed
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Both header buttons hand navigation to the drawer fragment and do nothing when none was
     * found in nav_view.
     */
    private class RigntoneMakerButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (drawerMenuFragment != null) {
                drawerMenuFragment.loadRingtoneMakerFragment();
            }

        }
    }

    private class RecorderButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (drawerMenuFragment != null) {
                drawerMenuFragment.loadRecorderFragment();
            }

        }
    }

    private void initDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Draws the shadow for a drawer on the end edge.
        mDrawerLayout.setDrawerShadow(R.drawable.img_shadow_line, GravityCompat.END);
    }

    private void initMaterialDrawer() {
        // setDrawerListener keeps a single listener, so this call, made after the one in init,
        // decides which listener gets drawer events.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                                            @Override
                                            public void onDrawerSlide(View drawerView, float slideOffset) {
                                                // Re-marks the selected row on every slide step,
                                                // keeping the highlight in step with
                                                // selectedposition while the drawer moves.
                                                drawerMenuFragment.markMenuItemSelected(selectedposition);
                                            }

                                            @Override
                                            public void onDrawerOpened(View drawerView) {
                                                isDrawerOpened = true;
                                                drawerMenuFragment.markMenuItemSelected(selectedposition);
                                            }

                                            @Override
                                            public void onDrawerClosed(View drawerView) {
                                                isDrawerOpened = false;

                                                // Runs a pick stored by onItemSelected once, then
                                                // clears it, so a later close with no new pick does
                                                // nothing.
                                                if (menuId != -1 && position != -1) {
                                                    drawerMenuFragment.performOnClick(menuId, position);
                                                    menuId = -1;
                                                    position = -1;
                                                }

                                                drawerMenuFragment.markMenuItemSelected(selectedposition);
                                            }

                                            @Override
                                            public void onDrawerStateChanged(int newState) {
                                                // Settling to idle ends any drag, so both flags are
                                                // cleared.
                                                if (newState == DrawerLayout.STATE_IDLE) {
                                                    opening = false;
                                                    closing = false;
                                                }
                                                // A drag that starts with the drawer closed counts
                                                // as opening and one that starts open counts as
                                                // closing; a settle that follows no drag changes
                                                // neither.
                                                if (newState == DrawerLayout.STATE_DRAGGING) {
                                                    if (!isDrawerOpened) {
                                                        opening = true;
                                                    } else {
                                                        closing = true;
                                                    }
                                                }

                                                drawerMenuFragment.markMenuItemSelected(selectedposition);

                                            }
                                        }

        );
    }


    private void setTelephnymanager() {

        // The service can be missing on some devices, in which case no call listener is attached.
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * "pauseplaying" marks playback a call paused. CALL_STATE_IDLE resumes only when it is set,
     * so music the user had stopped, or unplugging paused, is not started by a call ending.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Incoming call: the flag is committed before pausing, so a later idle state knows
            // this pause came from a call.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //Incoming call: Pause music

                if (MyApplication.getMediaPlayer() != null && MyApplication.getMediaPlayer().isPlaying()) {

                    MyApplication.getSharedPreferences().edit().putBoolean("pauseplaying", true).commit();

                    MyApplication.getMediaPlayer().pause();


                }

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //Not in call: Play music
                if (MyApplication.getSharedPreferences().getBoolean("pauseplaying", false)) {
                    MyApplication.getSharedPreferences().edit().putBoolean("pauseplaying", false).commit();

                    if (MyApplication.getMediaPlayer() != null) {
                        // start continues from the position where the call paused it.
                        MyApplication.getMediaPlayer().start();
                    }
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold

                if (MyApplication.getMediaPlayer() != null && MyApplication.getMediaPlayer().isPlaying()) {

                    // An outgoing call reaches OFFHOOK with no RINGING before it. An answered
                    // incoming call was already paused at RINGING, so isPlaying is false here and
                    // the flag set then stays true.
                    MyApplication.getSharedPreferences().edit().putBoolean("pauseplaying", true).commit();
                    MyApplication.getMediaPlayer().pause();
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case AppPermission.GENERAL_PERMISSION_REQUEST: {
                // A permission the system will not show a rationale for goes to listRational; one
                // it would explain goes to list.
                boolean showRationale = false;

                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> listRational = new ArrayList<>();

                for (int i = 0; i < grantResults.length; i++) {

                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        showRationale = shouldShowRequestPermissionRationale(permissions[i]);

                        if (!showRationale) {
                            listRational.add(permissions[i]);
                        } else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            list.add(permissions[i]);
                        }
                    }
                }

                // list takes priority: with storage denied and a rationale available, and phone
                // state denied without one, only the permission dialog for storage is shown.
                if (list.size() > 0) {
                    AppPermission.getInstance(true).showPermissionDialog(MainActivity.this, list);
                } else if (listRational.size() > 0) {
                    AppPermission.getInstance(true).showRationalDialog(MainActivity.this, listRational, false);
                } else {

                    try {

                        // Reached when every result was granted, or when grantResults is empty
                        // because the request was cancelled.
                        Intent listRefresh = new Intent(Common.ACTION_REFRESH_LIST);
                        // position holds the pending drawer selection, or -1 when none is pending.
                        listRefresh.putExtra("update_song", position);

                        LocalBroadcastManager.getInstance(this).sendBroadcast(listRefresh);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }

    }

    /**
     * The "state" extra of ACTION_HEADSET_PLUG is 0 for unplugged and 1 for plugged; only a change
     * from the stored state acts, so repeated broadcasts with the same state are ignored.
     */
    public class HeadsetConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "ACTION_HEADSET_PLUG Intent received");

            if (intent.hasExtra("state")) {
                // Unplug after a plug pauses playing music, so it does not carry on through the
                // phone speaker.
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false;

                    if (MyApplication.getMediaPlayer() != null && MyApplication.getMediaPlayer().isPlaying()) {
                        // The flag a call uses is cleared, so the next CALL_STATE_IDLE does not
                        // resume playback paused by unplugging.
                        MyApplication.getSharedPreferences().edit().putBoolean("pauseplaying", false).commit();
                        MyApplication.getMediaPlayer().pause();


                    }
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    // Plugging in only records the state; playback is not started.
                    headsetConnected = true;
                    // HEADPHONES AT THIS POINT ARE IN USE
                }
            }
        }
    }

}
