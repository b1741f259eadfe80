package com.cyranex.activities.interfaces;

/**
 * This has a single callback with no arguments, so implementers get no result or error detail.
 */
public interface IBackOverriders {
    /**
     * This is callback method that will triggered when mp is complete
     */
    void onCompletion();
}
