/*
 * Public operations of a showcase overlay: showing, hiding and checking visibility, setting title
 * and text, touch handling, button placement and a theme style.
 */
package com.cyranex.activities.showcaseview;

import android.widget.RelativeLayout;

/**
 * Interface for ShowcaseView
 */
public interface ShowcaseViewApi {
    boolean isShowing();

    void show();

    void hide();

    void setContentTitle(CharSequence title);

    void setContentText(CharSequence text);

    void setHideOnTouchOutside(boolean hide);

    void setBlocksTouches(boolean block);

    void setButtonPosition(RelativeLayout.LayoutParams layoutParams);

    void setStyle(int theme);
}
