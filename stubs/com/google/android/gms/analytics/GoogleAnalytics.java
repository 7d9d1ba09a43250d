// Stand-in for the Google Analytics SDK class of the same name: nothing is sent over the network;
// each hit is written to the log instead.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers. There is one instance per process.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
