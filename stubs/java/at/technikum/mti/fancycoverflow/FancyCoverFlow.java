/*
 * Stand-in for the FancyCoverFlow library's view (no registry serves it): a horizontal Gallery of
 * covers that draws a faded mirror image under each cover when reflection is on.
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

/**
 * Draws each cover as a Gallery does, then, when reflection is on and the ratio is positive, draws
 * it again mirrored below its bottom edge after the gap, clipped to ratio times its height, at
 * alpha 80 of 255.
 */
public class FancyCoverFlow extends Gallery {

    private boolean reflectionEnabled;
    private float reflectionRatio = 0.4f;
    private int reflectionGap;

    public FancyCoverFlow(Context context) {
        super(context);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReflectionEnabled(boolean reflectionEnabled) {
        this.reflectionEnabled = reflectionEnabled;
        invalidate();
    }

    public void setReflectionRatio(float reflectionRatio) {
        this.reflectionRatio = reflectionRatio;
        invalidate();
    }

    public void setReflectionGap(int reflectionGap) {
        this.reflectionGap = reflectionGap;
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (reflectionEnabled && reflectionRatio > 0) {
            int height = child.getHeight();
            int reflectionHeight = (int) (height * reflectionRatio);
            canvas.save();
            canvas.clipRect(child.getLeft(), child.getBottom() + reflectionGap,
                    child.getRight(), child.getBottom() + reflectionGap + reflectionHeight);
            canvas.translate(0, 2 * child.getBottom() + reflectionGap);
            canvas.scale(1, -1);
            canvas.saveLayerAlpha(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), 80);
            super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            canvas.restore();
        }
        return more;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
