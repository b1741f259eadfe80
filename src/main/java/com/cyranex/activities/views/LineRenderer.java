/*
 * Draws the waveform left to right as a polyline of n - 1 segments, and picks the paint for the
 * whole line from the loudest sample seen.
 */
package com.cyranex.activities.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The waveform as a line across the middle, drawn with the flash paint while it is loud.
 */
public class LineRenderer extends Renderer {

    private static final float LOUD = 0.5f;

    private final Paint paint;
    private final Paint flashPaint;
    private final boolean cycleColor;

    public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        this.paint = paint;
        this.flashPaint = flashPaint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, AudioData audioData, FFTData fftData, Rect rect) {
        if (cycleColor) {
            cycleColor(paint);
        }
        byte[] wave = audioData.bytes;
        float[] lines = new float[(wave.length - 1) * 4];
        float peak = 0;
        for (int i = 0; i < wave.length - 1; i++) {
            // The peak covers the first n - 1 samples; any above 0.5, that is a byte more than 64
            // away from 128, switches the whole line to flashPaint, whose colour cycleColor never
            // changes.
            peak = Math.max(peak, Math.abs(sample(wave, i)));
            lines[i * 4] = rect.left + rect.width() * i / (wave.length - 1f);
            // A sample of 1 lands on the top edge and -1 on the bottom one.
            lines[i * 4 + 1] = rect.exactCenterY() - rect.height() / 2f * sample(wave, i);
            lines[i * 4 + 2] = rect.left + rect.width() * (i + 1) / (wave.length - 1f);
            lines[i * 4 + 3] = rect.exactCenterY() - rect.height() / 2f * sample(wave, i + 1);
        }
        canvas.drawLines(lines, peak > LOUD ? flashPaint : paint);
    }
}
