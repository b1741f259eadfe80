/*
 * Checks Utilities' seek-bar conversions at their edges. getProgressPercentage maps a position in
 * milliseconds to 0–100 of a length, giving 0 for a zero length. progressToTimer maps 0–100 back
 * to milliseconds, giving 0 for a zero length and the full Integer.MAX_VALUE at 100 without
 * wrapping.
 */
package com.cyranex.activities.adapters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The seek bar's conversions between milliseconds and 0-100.
 */
public class UtilitiesTest {

    @Test
    public void convertsAtTheEdges() {
        Utilities utils = new Utilities();
        assertEquals(0, utils.getProgressPercentage(0, 0));
        assertEquals(0, utils.getProgressPercentage(1500, 0));
        assertEquals(0, utils.getProgressPercentage(0, 240000));
        assertEquals(50, utils.getProgressPercentage(120000, 240000));
        assertEquals(100, utils.getProgressPercentage(240000, 240000));

        assertEquals(0, utils.progressToTimer(0, 240000));
        assertEquals(0, utils.progressToTimer(50, 0));
        assertEquals(120000, utils.progressToTimer(50, 240000));
        assertEquals(240000, utils.progressToTimer(100, 240000));
        assertEquals(Integer.MAX_VALUE, utils.progressToTimer(100, Integer.MAX_VALUE));
    }
}
