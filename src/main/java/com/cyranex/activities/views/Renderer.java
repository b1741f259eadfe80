package com.cyranex.activities.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One layer of VisualizerView, drawn over the latest waveform and FFT on every frame.
 */
public abstract class Renderer {

    /** The loudest bin: 10 log10(2 * 128^2) dB. */
    protected static final float MAX_DB = 45.2f;

    private float hue;

    public abstract void render(Canvas canvas, AudioData audioData, FFTData fftData, Rect rect);

    /** The level of FFT bin k (0 pairs Rf0 with Rf(n/2)) in dB, 0 for silence. */
    protected static float decibels(byte[] fft, int k) {
        int re = fft[2 * k];
        int im = fft[2 * k + 1];
        int magnitude = re * re + im * im;
        return magnitude > 0 ? (float) (10 * Math.log10(magnitude)) : 0;
    }

    /** A waveform byte (unsigned, 128 = silence) as -1..1. */
    protected static float sample(byte[] wave, int i) {
        return ((wave[i] & 0xff) - 128) / 128f;
    }

    /** Moves the paint's hue on a step, keeping its alpha. */
    protected void cycleColor(Paint paint) {
        hue = (hue + 2) % 360;
        paint.setColor(Color.HSVToColor(paint.getAlpha(), new float[]{hue, 0.7f, 1f}));
    }
}
