/*
 * Stand-in for the device microphone under Robolectric: ShadowAudioRecord reads a 440 Hz tone at
 * half scale, paced like a real microphone (n frames take n / sample rate seconds), and the frames
 * handed out are counted. The Unavailable shadow, given with
 * @Config(shadows = MicrophoneStandIn.Unavailable.class), is a microphone that fails to start.
 */
package com.cyranex.host;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

public final class MicrophoneStandIn {

    public static final int TONE_HZ = 440;
    private static final int SAMPLE_RATE = 44100;
    private static final Object LOCK = new Object();
    private static long frames;

    private MicrophoneStandIn() {
    }

    public static void install() {
        synchronized (LOCK) {
            frames = 0;
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / SAMPLE_RATE);
                } catch (InterruptedException e) {
                    return AudioRecord.ERROR_INVALID_OPERATION;
                }
                synchronized (LOCK) {
                    for (int i = 0; i < size; i++) {
                        data[offset + i] = (short) (16384
                                * Math.sin(2 * Math.PI * TONE_HZ * (frames + i) / SAMPLE_RATE));
                    }
                    frames += size;
                    LOCK.notifyAll();
                }
                return size;
            }
        });
    }

    public static long framesRead() {
        synchronized (LOCK) {
            return frames;
        }
    }

    /** Waits, at most 10 s, until more than count frames have been read in all. */
    public static void awaitFramesAfter(long count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        synchronized (LOCK) {
            while (frames <= count && System.currentTimeMillis() < deadline) {
                LOCK.wait(100);
            }
        }
    }

    /** AudioRecord on a device whose microphone will not start. */
    @Implements(AudioRecord.class)
    public static class Unavailable {

        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            return sampleRate / 4 * 2 * channels;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return AudioRecord.ERROR;
        }
    }
}
