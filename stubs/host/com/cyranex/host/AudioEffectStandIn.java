/*
 * Stand-in for the device's audio effects under Robolectric (SDK 35): records each effect and its
 * audio session, as ShadowAudioEffect does on older SDKs, so ShadowAudioEffect.getAudioEffects()
 * and getAudioSession() answer. Its Equalizer has five bands centred at 60, 230, 910, 3600 and
 * 14000 Hz, and getBand(milliHz) answers with the band holding that frequency.
 * Use with @Config(shadows = {AudioEffectStandIn.class, AudioEffectStandIn.EqualizerStandIn.class}).
 */
package com.cyranex.host;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(AudioEffect.class)
public class AudioEffectStandIn extends ShadowAudioEffect {

    @Implementation
    protected int native_setup(Object effectRef, String type, String uuid, int priority, int session,
            int deviceType, String deviceAddress, int[] id, Object[] desc, Parcel attribution,
            boolean probe) {
        return native_setup(effectRef, type, uuid, priority, session, id, desc, null);
    }

    @Implements(Equalizer.class)
    public static class EqualizerStandIn extends AudioEffectStandIn {

        /** Upper band edges in milliHz. */
        private static final int[] UPPER_EDGES = {120000, 460000, 1800000, 7000000, 20000000};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            ByteBuffer param = key.duplicate().order(ByteOrder.nativeOrder());
            short answer = 0;
            if (param.getInt(0) == Equalizer.PARAM_NUM_BANDS) {
                answer = (short) UPPER_EDGES.length;
            } else if (param.getInt(0) == Equalizer.PARAM_GET_BAND) {
                while (answer < UPPER_EDGES.length - 1 && param.getInt(4) > UPPER_EDGES[answer]) {
                    answer++;
                }
            } else if (param.getInt(0) != Equalizer.PARAM_GET_NUM_OF_PRESETS) {
                return super.getDefaultParameter(key);
            }
            return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, answer));
        }
    }
}
