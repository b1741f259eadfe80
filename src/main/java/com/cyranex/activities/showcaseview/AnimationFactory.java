package com.cyranex.activities.showcaseview;

import android.graphics.Point;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * Package-private contract for showcase animations: fading a view in or out over a given duration
 * with a start or end callback, and moving the showcase target to a point.
 */
interface AnimationFactory {
    void fadeInView(View showcaseView, long duration, AnimationStartListener listener);

    void fadeOutView(View showcaseView, long duration, AnimationEndListener listener);

    void animateTargetToPoint(ShowcaseView showcaseView, Point point);

    public interface AnimationStartListener {
        void onAnimationStart();
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
