package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for Google Mobile Ads, which no registry here serves. Loading makes it loaded at once;
 * showing puts up a plain "Ad" toast in place of the full-screen ad and reports it opened and
 * closed.
 */
public class InterstitialAd {
    private final Context context;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
