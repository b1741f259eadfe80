/*
 * Receives media-button and notification intents and turns them into playback actions. Headset and
 * media keys pause, resume, skip or go back through Controls, and PlayerConstants.SONG_PAUSED
 * decides between pause and play. The "com.android.music.main" action messages the play/pause
 * handler when SongService is running, closes system dialogs and opens MainActivity.
 * "com.android.music.delete" stops SongService and releases the shared media player held by
 * MyApplication.
 */
package com.cyranex.activities.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.cyranex.activities.MainActivity;
import com.cyranex.activities.MyApplication;

public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        //HEADSET HANDLER
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = intent.getExtras().getParcelable(Intent.EXTRA_KEY_EVENT);

            // Only the key-down event acts, so one press, which also delivers a key-up, triggers a
            // single action.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Headset hook and play/pause share one toggle: when SONG_PAUSED is false
                        // the song is paused, otherwise it is played.
                        if (!PlayerConstants.SONG_PAUSED)
                            Controls.pauseControl(context);
                        else
                            Controls.playControl(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                        Controls.nextControl(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                        Controls.previousControl(context);
                        break;
                }

        } else {
            try {
                if (intent.getAction().equals("com.android.music.main")) {
                    // The handler is messaged only while SongService is running; the message
                    // carries no data, so the handler's own code decides what it does.
                    boolean isServiceRunning = UtilFunctions.isServiceRunning(
                            SongService.class.getName(), context);

                    if (isServiceRunning) {
                        try {
                            PlayerConstants.PLAY_PAUSE_HANDLER
                                    .sendMessage(PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Closing system dialogs dismisses the expanded notification shade before the
                    // activity appears.
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    Intent in = new Intent(context, MainActivity.class);
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(in);
                } else if (intent.getAction()
                        .equals("com.android.music.delete")) {
                    Intent i = new Intent(context, SongService.class);
                    context.stopService(i);

                    // Setting the player to null after stopping it makes MyApplication report no
                    // player to later callers.
                    if (MyApplication.getMediaPlayer() != null) {
                        MyApplication.getMediaPlayer().stop();
                        MyApplication.setMediaPlayer(null);
                    }
                }
            } catch (Exception e) {
                // A failure in either branch is printed, and the broadcast is otherwise ignored.
                e.printStackTrace();
            }
        }

    }

    public String ComponentName() {
        // Returns the fully qualified class name, for example
        // com.cyranex.activities.utils.NotificationBroadcast.
        return this.getClass().getName();
    }
}
