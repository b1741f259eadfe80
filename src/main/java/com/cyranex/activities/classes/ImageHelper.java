/*
 * Makes a copy of a bitmap with any mix of its four corners rounded. The source is painted through
 * a clamped shader, first as one rounded rectangle, then as square patches over each corner that
 * should stay sharp.
 */
package com.cyranex.activities.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap helpers for ImageLoader.
 */
public class ImageHelper {

    /** A copy of bitmap with the chosen corners rounded to a radius of pixels. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels, boolean topLeft, boolean topRight,
                                                boolean bottomLeft, boolean bottomRight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), pixels, pixels, paint);
        // square off the corners that stay sharp
        if (!topLeft) canvas.drawRect(0, 0, pixels, pixels, paint);
        // Each patch is pixels by pixels at its corner and repaints the source there. With w=100,
        // h=80 and pixels=10, the top-right patch covers x 90 to 100 and y 0 to 10.
        if (!topRight) canvas.drawRect(w - pixels, 0, w, pixels, paint);
        if (!bottomLeft) canvas.drawRect(0, h - pixels, pixels, h, paint);
        if (!bottomRight) canvas.drawRect(w - pixels, h - pixels, w, h, paint);
        return output;
    }
}
