/*
 * Four no-argument callbacks for play/pause, exit, next and previous.
 */
package com.cyranex.activities.models;

public interface MusicPlayerCallback {
    void btnPlayPause();

    void btnExit();

    void btnNext();

    void btnPrevious();
}
