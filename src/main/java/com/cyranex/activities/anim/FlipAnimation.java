/*
 * An Animation that rotates a view about the y axis through (centerX, centerY) using a Camera, and
 * can grow or shrink the view at the same time. initialize creates the Camera and
 * applyTransformation uses it on every frame, so the framework's initialize call has to come
 * first.
 */
package com.cyranex.activities.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY), scaling it as it turns.
 */
public class FlipAnimation extends Animation {

    /** How the view's size changes over the turn: up from scale to 1, down from 1 to scale, or not. */
    public enum ScaleUpDownEnum {
        SCALE_UP,
        SCALE_DOWN,
        SCALE_NONE
    }

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float scale;
    private final ScaleUpDownEnum scaleType;
    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                         float scale, ScaleUpDownEnum scaleType) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.scaleType = scaleType;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle is linear in the interpolated time; from 0 to 90 degrees, for example, time
        // 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the camera's matrix and back after it makes the
        // turn happen about the center rather than the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        // With scale 0.5, for example, SCALE_UP gives 0.75 at time 0.5 and reaches 1 at the end,
        // while SCALE_DOWN also gives 0.75 halfway and ends at 0.5.
        float size = scaleType == ScaleUpDownEnum.SCALE_UP ? scale + (1 - scale) * interpolatedTime
                : scaleType == ScaleUpDownEnum.SCALE_DOWN ? 1 - (1 - scale) * interpolatedTime : 1;
        matrix.preScale(size, size, centerX, centerY);
    }
}
