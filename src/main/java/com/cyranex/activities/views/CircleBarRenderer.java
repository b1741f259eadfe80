/*
 * Draws one spoke per group of divisions FFT bins, going round the centre from angle 0, which
 * points right, and turning clockwise on screen since y grows downwards.
 */
package com.cyranex.activities.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bars for every divisions-th FFT bin, pointing outwards round a circle in the middle.
 */
public class CircleBarRenderer extends Renderer {

    private final Paint paint;
    private final int divisions;
    private final boolean cycleColor;

    public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
        this.paint = paint;
        this.divisions = divisions;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, AudioData audioData, FFTData fftData, Rect rect) {
        if (cycleColor) {
            cycleColor(paint);
        }
        int bins = fftData.bytes.length / 2;
        // Spokes start on a circle of a quarter of the shorter side; a bin at MAX_DB doubles that,
        // so the loudest spoke ends half the shorter side from the centre, on the rect's edge.
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        for (int k = 0; k < bins; k += divisions) {
            double angle = 2 * Math.PI * k / bins;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float outer = radius * (1 + decibels(fftData.bytes, k) / MAX_DB);
            canvas.drawLine(rect.exactCenterX() + radius * cos, rect.exactCenterY() + radius * sin,
                    rect.exactCenterX() + outer * cos, rect.exactCenterY() + outer * sin, paint);
        }
    }
}
