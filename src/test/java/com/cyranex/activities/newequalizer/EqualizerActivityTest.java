package com.cyranex.activities.newequalizer;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.widget.SeekBar;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.models.Common;
import com.cyranex.host.AudioEffectStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;

/**
 * The equalizer screen and EqualizerActivity.getEqvalues on the shared player's audio session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioEffectStandIn.class, AudioEffectStandIn.EqualizerStandIn.class})
public class EqualizerActivityTest {

    // Scans every effect Robolectric has recorded and keeps the last one of the given type on the
    // given session, so a later effect on the same session wins; returns null when none matches.
    private static <T extends AudioEffect> T effect(Class<T> type, int session) {
        T found = null;
        for (AudioEffect effect : ShadowAudioEffect.getAudioEffects()) {
            if (type.isInstance(effect)
                    && ((ShadowAudioEffect) Shadow.extract(effect)).getAudioSession() == session) {
                found = type.cast(effect);
            }
        }
        return found;
    }

    @Test
    public void movingBarsSavesAndAppliesThemAndGetEqvaluesAppliesThemToANewSession() {
        // The player and its session must be registered on MyApplication before the activity is
        // set up, because the test later finds the activity's effects on session 41.
        MediaPlayer player = new MediaPlayer();
        player.setAudioSessionId(41);
        MyApplication.setMediaPlayer(player);
        EqualizerActivity activity = Robolectric.setupActivity(EqualizerActivity.class);

        // 50 Hz falls in the device's 60 Hz band; 320 Hz shares the 230 Hz band with 130 Hz (0).
        ((SeekBar) activity.findViewById(R.id.seek_50hz)).setProgress(2100);
        ((SeekBar) activity.findViewById(R.id.seek_320hz)).setProgress(1100);
        ((SeekBar) activity.findViewById(R.id.seek_virtualizer)).setProgress(300);
        ((SeekBar) activity.findViewById(R.id.seek_bass_boost)).setProgress(700);

        SharedPreferences prefs = MyApplication.getSharedPreferences();
        // The saved band levels are the progress minus 1500, so 2100 gives 600 and 1100 gives
        // -400; the virtualizer and bass boost strengths are saved as the raw progress.
        assertEquals(600, prefs.getInt(Common.FIFTYHERTZLEVEL, 0));
        assertEquals(-400, prefs.getInt(Common.THREETWENTYHERTZLEVEL, 0));
        assertEquals(300, prefs.getInt(Common.VIRTUALIZERLEVEL, 0));
        assertEquals(700, prefs.getInt(Common.BASSBOOSTLEVEL, 0));
        Equalizer equalizer = effect(Equalizer.class, 41);
        assertEquals(600, equalizer.getBandLevel((short) 0));
        // The 230 Hz band holds both the 130 Hz slider at 0 and the 320 Hz slider at -400, and the
        // expected -200 lies halfway between them.
        assertEquals(-200, equalizer.getBandLevel((short) 1));
        assertEquals(300, effect(Virtualizer.class, 41).getRoundedStrength());
        assertEquals(700, effect(BassBoost.class, 41).getRoundedStrength());

        // A second player on session 42 stands for the next song, so the values can only come from
        // the preferences saved above.
        MediaPlayer next = new MediaPlayer();
        next.setAudioSessionId(42);
        MyApplication.setMediaPlayer(next);
        EqualizerActivity.getEqvalues();

        Equalizer reapplied = effect(Equalizer.class, 42);
        assertEquals(600, reapplied.getBandLevel((short) 0));
        assertEquals(-200, reapplied.getBandLevel((short) 1));
        // Band 3, centred at 3600 Hz, holds no slider moved here and so stays at 0.
        assertEquals(0, reapplied.getBandLevel((short) 3));
        assertEquals(300, effect(Virtualizer.class, 42).getRoundedStrength());
        assertEquals(700, effect(BassBoost.class, 42).getRoundedStrength());
    }
}
