/*
 * Adds a fullscreen setter and a left/right volume setter to the platform media controller's
 * player contract.
 */
package com.cyranex.activities.views;

public interface MediaPlayerControl extends android.widget.MediaController.MediaPlayerControl {
    void    setFullscreen(boolean fullscreen);
    void    setVolume(float left, float right);
}
