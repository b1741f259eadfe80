/*
 * Stand-in for Fabric (crash reporting is not rebuilt): with() accepts the kits and reports
 * nowhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
