// Stand-in for the Google Mobile Ads SDK class of the same name: no network, no real ads.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing, since no ad is ever fetched.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Accepted and ignored: every ad served here is already a blank test ad.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
