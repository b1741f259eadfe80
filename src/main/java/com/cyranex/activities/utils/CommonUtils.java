package com.cyranex.activities.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Static helpers shared across screens.
 */
public class CommonUtils {

    /**
     * Opens the system details page of this app, where a permanently denied permission can be
     * granted.
     */
    public static void startInstalledAppDetailsActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
