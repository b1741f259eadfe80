package com.cyranex.activities.anim;

/**
 * Names for view flip animations.
 */
public class AnimationFactory {

    /** Which way a view turns when it flips. */
    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT
    }
}
