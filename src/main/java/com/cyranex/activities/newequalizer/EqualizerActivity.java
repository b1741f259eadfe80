package com.cyranex.activities.newequalizer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.widget.SeekBar;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;
import com.cyranex.activities.models.Common;

/**
 * Seven equalizer bands, virtualizer and bass boost on the shared player's audio session. A moved
 * bar is saved and applied at once; getEqvalues applies the saved levels again. Bars that fall in
 * the same device band set it to the mean of their levels.
 */
public class EqualizerActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /** Band centres in Hz; each maps to the device band containing it. */
    private static final int[] FREQUENCIES = {50, 130, 320, 800, 2000, 5000, 12500};
    /** Preference keys: the seven bands (millibels), then virtualizer and bass boost (0-1000). */
    private static final String[] KEYS = {Common.FIFTYHERTZLEVEL, Common.ONETHIRTYHERTZLEVEL,
            Common.THREETWENTYHERTZLEVEL, Common.EIGHTHUNDREDHERTZLEVEL, Common.TWOKILOHERTZLEVEL,
            Common.FIVEKILOHERTZLEVEL, Common.TWELVEPOINTFIVEKILOHERTZLEVEL,
            Common.VIRTUALIZERLEVEL, Common.BASSBOOSTLEVEL};
    private static final int[] SEEK_BARS = {R.id.seek_50hz, R.id.seek_130hz, R.id.seek_320hz,
            R.id.seek_800hz, R.id.seek_2khz, R.id.seek_5khz, R.id.seek_12_5khz,
            R.id.seek_virtualizer, R.id.seek_bass_boost};
    /** Band bars run over -15 dB to +15 dB: progress 0-3000 is level - 1500 mB. */
    private static final int BAND_OFFSET = 1500;
    private static final int STRENGTH_MAX = 1000;

    private static Equalizer equalizer;
    private static Virtualizer virtualizer;
    private static BassBoost bassBoost;
    private static int sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        getEqvalues();
        SharedPreferences prefs = MyApplication.getSharedPreferences();
        for (int i = 0; i < SEEK_BARS.length; i++) {
            SeekBar bar = (SeekBar) findViewById(SEEK_BARS[i]);
            bar.setTag(i);
            int offset = i < FREQUENCIES.length ? BAND_OFFSET : 0;
            bar.setMax(i < FREQUENCIES.length ? 2 * BAND_OFFSET : STRENGTH_MAX);
            bar.setProgress(prefs.getInt(KEYS[i], 0) + offset);
            bar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int i = (Integer) seekBar.getTag();
        int level = progress - (i < FREQUENCIES.length ? BAND_OFFSET : 0);
        MyApplication.getSharedPreferences().edit().putInt(KEYS[i], level).apply();
        if (equalizer != null) {
            applySaved();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Applies the saved levels to the shared player's audio session, creating the effects on it
     * first when the session is new. Does nothing while there is no player.
     */
    public static void getEqvalues() {
        MediaPlayer mp = MyApplication.getMediaPlayer();
        if (mp == null) {
            return;
        }
        int session = mp.getAudioSessionId();
        if (equalizer == null || session != sessionId) {
            if (equalizer != null) {
                equalizer.release();
                virtualizer.release();
                bassBoost.release();
            }
            equalizer = new Equalizer(0, session);
            virtualizer = new Virtualizer(0, session);
            bassBoost = new BassBoost(0, session);
            equalizer.setEnabled(true);
            virtualizer.setEnabled(true);
            bassBoost.setEnabled(true);
            sessionId = session;
        }
        applySaved();
    }

    private static void applySaved() {
        SharedPreferences prefs = MyApplication.getSharedPreferences();
        int bands = equalizer.getNumberOfBands();
        int[] sum = new int[bands];
        int[] count = new int[bands];
        for (int i = 0; i < FREQUENCIES.length; i++) {
            short band = equalizer.getBand(FREQUENCIES[i] * 1000);
            sum[band] += prefs.getInt(KEYS[i], 0);
            count[band]++;
        }
        for (short band = 0; band < bands; band++) {
            if (count[band] > 0) {
                equalizer.setBandLevel(band, (short) (sum[band] / count[band]));
            }
        }
        virtualizer.setStrength((short) prefs.getInt(Common.VIRTUALIZERLEVEL, 0));
        bassBoost.setStrength((short) prefs.getInt(Common.BASSBOOSTLEVEL, 0));
    }
}
