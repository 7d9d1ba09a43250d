// Stand-in for the Google Mobile Ads SDK class of the same name: no network, no real ads.
package com.google.android.gms.ads;

/**
 * Receives ad events. Every method does nothing; callers override the ones they need.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
