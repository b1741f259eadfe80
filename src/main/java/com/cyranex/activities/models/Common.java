/*
 * Holds shared string keys, theme ids and menu ids, plus two static helpers: a null-tolerant
 * connectivity check and a density-based scale from dp to pixels. No state is kept, and every
 * member is static, so nothing needs creating or initialising first.
 */
package com.cyranex.activities.models;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class Common {
    /**
     * These strings are plain values with no behaviour here; any code that matches on one depends
     * on its exact text, so changing a value breaks that match.
     */
    public static final String Scan_First = "scanfirst";
    public static final String FIRST_SONG = "first_song";
    public static final String SECOND_SONG = "second_song";
    public static final String FIRST_SHOT = "first_shot";
    public static final String SECOND_SHOT = "second_shot";
    public static final String SHOWCASE_RADIO = "radioshowcase";
    public static final String FRST_RECORD_SUCCESS = "frstrecord";
    public static final String PAUSE_PLAYING = "pauseplaying";
    public static final String APPRATER = "apprater";
    public static final String FIFTYHERTZLEVEL = "fiftyHertzLevel";
    public static final String ONETHIRTYHERTZLEVEL = "oneThirtyHertzLevel";
    public static final String THREETWENTYHERTZLEVEL = "threeTwentyHertzLevel";
    public static final String EIGHTHUNDREDHERTZLEVEL = "eightHundredHertzLevel";
    public static final String TWOKILOHERTZLEVEL = "twoKilohertzLevel";
    public static final String FIVEKILOHERTZLEVEL = "fiveKilohertzLevel";
    public static final String TWELVEPOINTFIVEKILOHERTZLEVEL = "twelvePointFiveKilohertzLevel";
    public static final String VIRTUALIZERLEVEL = "virtualizerLevel";
    public static final String BASSBOOSTLEVEL = "bassBoostLevel";
    public static final int DARK_THEME = 0;
    public static final int LIGHT_THEME = 1;
    // google play details
    public static final String GOOGLE_PLAY_STORE_DETAILS_URL="https://play.google.com/store/apps/details?id=";
    public static final String UPDATE_APP = "update_data";
    public static final String CLOSE_OPEN_DRAWER = "open_drawer";
    public static final String CHECK_DRAWER = "check_drawer";
    public static final String UPDATE_SONG = "update_song";
    public static final String UPDATE_LIST = "update_list";
    public static final String UPDATE_RECORD = "update_record";
    public static final String ACTION_REFRESH = "com.sampleowner.action_refresh";
    public static final String ACTION_REFRESH_LIST = "com.sampleowner.action_refresh_list";

    // navigation drawer custom menu IDs
    public static final int MENU_ID_BOOK_APPOINTMENT = 1001;
    public static final int MENU_ID_APPOINTMENT = 1002;
    public static final int MENU_ID_MANAGE_FAMILY = 1003;
    public static final int MENU_ID_NOTIFICATIONS = 1004;
    public static final int MENU_ID_REFER_FRIENDS = 1005;
    public static final int MENU_ID_SHARE_APP = 1006;
    public static final int MENU_ID_RATE_APP = 1007;
    public static final int MENU_ID_SETTINGS = 1008;
    public static final int MENU_ID_HISTORY = 1009;
    public static final int MENU_ID_SCHEDULE = 1010;
    public static final int MENU_ID_PAYMENTS = 1011;

    /**
     * This method gives the network connection information.
     *
     * @param context context
     * @return false, true
     */
    public static boolean isOnline(Context context) {
        // Starting at false means each missing piece (a null context, no ConnectivityManager, no
        // active network) reports offline instead of throwing.
        boolean stateConnected = false;
        if (context != null) {
            ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connec != null) {
                NetworkInfo network = connec.getActiveNetworkInfo();
                if (network != null) {
                    // A network that exists but is still connecting reports false here, not true.
                    stateConnected = network.isConnected();
                }
            }
        }
        return stateConnected;
    }

    /**
     * Scales a density-independent value by densityDpi / 160, 160 dpi being the Android baseline
     * density; on a 480 dpi screen 10 becomes 10 * 3 = 30. The result is not rounded, so 1 on a
     * 240 dpi screen gives 1.5, and the context must not be null.
     */
    public static float convertDpToPixels(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The 160f literal forces float division; with int division 240 / 160 would give 1 instead
        // of 1.5.
        px = px * (metrics.densityDpi / 160f);
        return px;
    }
}
