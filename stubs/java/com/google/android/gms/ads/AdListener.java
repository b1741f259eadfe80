/*
 * Stand-in for Google Mobile Ads' AdListener (no registry serves that SDK here): the callbacks an
 * AdView reports to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
