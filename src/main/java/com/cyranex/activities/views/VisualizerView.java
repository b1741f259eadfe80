package com.cyranex.activities.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.jtransforms.fft.DoubleFFT_1D;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its renderers, in the order added, over the latest FFT and the waveform it came from.
 */
public class VisualizerView extends View {

    private final List<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private AudioData audioData;
    private FFTData fftData;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
    }

    /** Takes FFT bytes laid out like Visualizer.getFft (each coefficient times 256 / n) and redraws. */
    public void updateVisualizerFFT(byte[] bytes) {
        fftData = new FFTData(bytes);
        audioData = new AudioData(waveform(bytes));
        invalidate();
    }

    /** Drops the renderers and the data, so nothing more is drawn. */
    public void release() {
        renderers.clear();
        audioData = null;
        fftData = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fftData == null) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            renderer.render(canvas, audioData, fftData, rect);
        }
    }

    /** The inverse FFT as unsigned 8-bit samples, 128 being silence, as Visualizer.getWaveForm gives. */
    private static byte[] waveform(byte[] fft) {
        int n = fft.length;
        double[] data = new double[n];
        for (int i = 0; i < n; i++) {
            data[i] = fft[i] * n / 256.0;
        }
        new DoubleFFT_1D(n).realInverse(data, true);
        byte[] wave = new byte[n];
        for (int i = 0; i < n; i++) {
            wave[i] = (byte) (Math.max(-128, Math.min(127, Math.round(data[i] * 128))) + 128);
        }
        return wave;
    }
}
