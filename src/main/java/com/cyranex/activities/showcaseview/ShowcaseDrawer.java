package com.cyranex.activities.showcaseview;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Package-private contract for painting a showcase highlight into a bitmap buffer at a point and
 * scale, copying it to a canvas, erasing it, setting colours, and reporting size and blocked
 * radius.
 */
interface ShowcaseDrawer {
    void setShowcaseColour(int color);

    void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier);

    void drawToCanvas(Canvas canvas, Bitmap showcaseBuffer);

    void erase(Bitmap bitmapBuffer);

    void setBackgroundColour(int backgroundColor);

    float getBlockedRadius();

    int getShowcaseWidth();

    int getShowcaseHeight();
}
