package com.cyranex.activities.adapters;

/**
 * Converts between the player's position in milliseconds and the seek bar's 0-100 scale.
 */
public class Utilities {

    /**
     * The share of the song played, 0 to 100; 0 while the length is unknown.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in milliseconds that a seek bar value of 0-100 stands for.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
