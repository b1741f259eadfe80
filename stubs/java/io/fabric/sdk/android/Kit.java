/*
 * Stand-in for Fabric's Kit (crash reporting is not rebuilt): a part Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
