package com.brirolor.fileextracter.util;

import android.content.Context;

import com.brirolor.fileextracter.FEApplication;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Reports a caught exception, as a non-fatal exception hit, through the application's tracker.
 */
public class GAException {

    public static void trackException(Context context, Exception e) {
        ((FEApplication) context.getApplicationContext()).getTracker(context).send(new HitBuilders.ExceptionBuilder()
                .setDescription(e.toString())
                .setFatal(false)
                .build());
    }
}
