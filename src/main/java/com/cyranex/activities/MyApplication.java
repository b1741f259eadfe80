/*
 * Holds process-wide shared state in static fields so any class can reach it: the application
 * instance, the SQLite helper, the preference file, the current MediaPlayer, track and
 * notification, a context, and a Picasso instance. onCreate starts crash reporting, loads four
 * typefaces, creates the database helper and builds Picasso, so these fields stay null until it
 * has run. The setters just replace the stored reference, so the last caller wins; MainActivity,
 * for example, stores and clears the context.
 */
package com.cyranex.activities;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.cyranex.activities.database.MySqliteOpenHelper;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.activities.utils.Typefaces;
import com.squareup.picasso.Picasso;
import com.calnotro.MainApplication;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends MainApplication {

    private static final String TAG = MyApplication.class.getSimpleName();
    private static MyApplication singleton;

    public static MySqliteOpenHelper helper;


    private static SharedPreferences prefs;
    private static Notification notification;
    private static MediaPlayer mp;
    private static AudioListModel aud;
    private static Context mContext;
    private static Picasso mPicasso;
    public static final int LIGHT_THEME = 1;
    public static final int DARK_THEME = 0;
    public static final String PREFERENCE_FILE = "music_list";
    public static final String CURRENT_THEME = "CurrentTheme";

    public static Typeface fntLatoBold;
    public static Typeface fntLatoRegular;
    public static Typeface fntMontserratBold;
    public static Typeface fntMontserratRegular;

    @Override
    public void onCreate() {

        super.onCreate();

        // Wrapped so that crash reporting failing to start does not stop the rest of application
        // start-up.
        try {

            final CrashlyticsCore core = new CrashlyticsCore.Builder()
                    .disabled(false)
                    .build();

            Fabric.with(this, new Crashlytics.Builder().core(core).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getSharedPreferences and toast both go through getInstance, so they work only after this
        // assignment.
        singleton = this;
        preloadTypefaces();
        // If construction throws, the exception is printed and helper stays null.
        try {
            helper = new MySqliteOpenHelper(getApplicationContext(), "myapp");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPicasso = new Picasso.Builder(this.getApplicationContext())
                .build();
    }


    private void preloadTypefaces() {

        Log.d(TAG, "preloadTypefaces");
        fntLatoBold = Typefaces.get(getApplicationContext(), "fonts/Lato-Bold.ttf");
        fntLatoRegular = Typefaces.get(getApplicationContext(), "fonts/Lato-Regular.ttf");

        fntMontserratBold = Typefaces.get(getApplicationContext(), "fonts/Montserrat-Bold.ttf");
        fntMontserratRegular = Typefaces.get(getApplicationContext(), "fonts/Montserrat-Regular.ttf");

    }

    public static MyApplication getInstance() {
        return singleton;
    }

    public static SQLiteDatabase getDb() {
        return helper.getDb();
    }

    public static MySqliteOpenHelper getDatabaseHelper() {
        return helper;
    }

    /**
     * Opened lazily on first use and then reused; every caller shares the one "music_list" file.
     */
    public static SharedPreferences getSharedPreferences() {
        if (prefs == null) {
            prefs = getInstance().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * MainActivity's call and headset handlers pause or start whichever player was last stored
     * here.
     */
    public static void setMediaPlayer(MediaPlayer player) {
        mp = player;
    }

    public static MediaPlayer getMediaPlayer() {
        return mp;
    }

    public static void setCurrentobj(AudioListModel obj) {
        aud = obj;
    }

    public static AudioListModel getCurrentobj() {
        return aud;
    }

    public static void setNotification(Notification notify) {
        notification = notify;
    }

    public static Notification getNotification() {
        return notification;
    }

    /**
     * MainActivity stores itself here, so after that getContext() returns an Activity, until
     * MainActivity's onDestroy clears it again.
     */
    public static void setCon(Context con) {
        mContext = con;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Picasso getPicasso() {
        return mPicasso;
    }

    /**
     * Returns DARK_THEME (0) when no theme has been saved.
     */
    public static int getCurrentTheme() {

        return MyApplication.getSharedPreferences().getInt(CURRENT_THEME, DARK_THEME);

    }

    public static void toast(String string) {
        // Uses the application instance as the context, so a toast can be shown without any
        // activity.
        Toast.makeText(getInstance(), string, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

    }
}
