/*
 * Draws one bar per group of divisions FFT bins, at the group's centre, sized by the group's first
 * bin only; a bin at MAX_DB spans half the rect's height.
 */
package com.cyranex.activities.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bars for every divisions-th FFT bin, hanging from the top edge or standing on the bottom one.
 */
public class BarGraphRenderer extends Renderer {

    private final int divisions;
    private final Paint paint;
    private final boolean top;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        this.divisions = divisions;
        this.paint = paint;
        this.top = top;
    }

    @Override
    public void render(Canvas canvas, AudioData audioData, FFTData fftData, Rect rect) {
        int bins = fftData.bytes.length / 2;
        for (int k = 0; k < bins; k += divisions) {
            // For 512 bins, divisions 16 and a rect 1024 pixels wide at left 0, bar k = 0 sits at
            // 1024 * 8 / 512 = 16.
            float x = rect.left + rect.width() * (k + divisions / 2f) / bins;
            float height = rect.height() / 2f * decibels(fftData.bytes, k) / MAX_DB;
            if (top) {
                canvas.drawLine(x, rect.top, x, rect.top + height, paint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
            }
        }
    }
}
