/*
 * Holds shared key strings and advertising settings that other classes read as static constants.
 */
package com.brirolor.fileextracter.data;

public class Constant {

    public static final String NAVIGATION_COUNT = "NAVIGATION_COUNT";
    public static final String BROWSE_FOLDER = "BROWSE_FOLDER";
    public static final String FACEBOOK_ADS_BANNER_ID = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static final String FACEBOOK_ADS_INTERSTITIAL_ID = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    /**
     * Seconds between interstitial ad requests.
     */
    public static final int ADMOB_ADS_INTERSTITIAL_DURATION = 60;
}
