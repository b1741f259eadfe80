package com.cyranex.activities.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Messages shown to the user.
 */
public class NotificationUtils {

    /** Shows the message in a dialog with an OK button. */
    public static void showInfoDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
