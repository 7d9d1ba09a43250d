package com.brirolor.fileextracter.helper;

import android.content.Context;

import com.brirolor.fileextracter.FEApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends events and screen starts and stops through the tracker that FEApplication creates once,
 * so each helper is only a light wrapper around it.
 */
public class AnalyticsHelper {

    private final Tracker tracker;

    private AnalyticsHelper(Context context) {
        tracker = ((FEApplication) context.getApplicationContext()).getTracker(context);
    }

    public static AnalyticsHelper getInstance(Context context) {
        return new AnalyticsHelper(context);
    }

    /**
     * The value is left out of the hit when it is null.
     */
    public void TrackEvent(String category, String action, String label, Long value) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);
        if (value != null) {
            eventBuilder.setValue(value);
        }
        tracker.send(eventBuilder.build());
    }

    public void TrackScreenStarted(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void TrackScreenStopped(String screenName) {
        TrackEvent("Screen", "Screen Stopped", screenName, null);
        tracker.setScreenName(null);
    }
}
