/*
 * Bends the waveform into a closed ring: sample i lies at angle 2πi/n round the centre, pushed out
 * or pulled in from the base radius by its value.
 */
package com.cyranex.activities.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform bent round a circle in the middle.
 */
public class CircleRenderer extends Renderer {

    private final Paint paint;
    private final boolean cycleColor;

    public CircleRenderer(Paint paint, boolean cycleColor) {
        this.paint = paint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, AudioData audioData, FFTData fftData, Rect rect) {
        if (cycleColor) {
            cycleColor(paint);
        }
        byte[] wave = audioData.bytes;
        // Samples from -1 to 1 give radii from half to one and a half times a third of the shorter
        // side, so the ring stays within half of that side.
        float radius = Math.min(rect.width(), rect.height()) / 3f;
        float[] lines = new float[wave.length * 4];
        for (int i = 0; i < wave.length; i++) {
            // The last segment joins sample n - 1 back to sample 0, closing the ring.
            int next = (i + 1) % wave.length;
            point(lines, i * 4, rect, radius * (1 + sample(wave, i) / 2), i, wave.length);
            point(lines, i * 4 + 2, rect, radius * (1 + sample(wave, next) / 2), next, wave.length);
        }
        canvas.drawLines(lines, paint);
    }

    private static void point(float[] lines, int at, Rect rect, float radius, int i, int count) {
        double angle = 2 * Math.PI * i / count;
        lines[at] = rect.exactCenterX() + radius * (float) Math.cos(angle);
        lines[at + 1] = rect.exactCenterY() + radius * (float) Math.sin(angle);
    }
}
