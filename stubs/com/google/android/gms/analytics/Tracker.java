// Stand-in for the Google Analytics SDK class of the same name: nothing is sent over the network;
// each hit is written to the log instead.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Writes every hit it is sent to the log, with the tracking id and the current screen name.
 */
public class Tracker {

    private static final String TAG = "GAv4";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "tid=" + trackingId + " screen=" + screenName + " hit=" + params);
    }
}
