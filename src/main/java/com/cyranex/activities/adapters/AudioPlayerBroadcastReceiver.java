/*
 * Receives broadcasts and reads the "DO" string from the intent's extras.
 */
package com.cyranex.activities.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioPlayerBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String do_value = (String)intent.getExtras().get("DO");
    }
}
