// Stand-in for the Google Mobile Ads SDK class of the same name: no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The size of a banner ad in density-independent pixels.
 */
public class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Keeps the given width; the height is 50 dp for phone widths and 90 dp for wider screens.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = width < 600 ? 50 : 90;
        return new AdSize(width, height);
    }
}
