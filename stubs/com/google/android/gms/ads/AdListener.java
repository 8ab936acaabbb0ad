package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which no registry here serves: the events an ad reports.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
