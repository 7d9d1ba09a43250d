/*
 * Shows AdMob ads in two ways: a full-screen interstitial that is rate-limited by a navigation
 * counter kept in preferences, and an adaptive banner placed in a caller-supplied frame. The
 * interstitial path reads and updates the counter through Utility. When the counter triggers, it
 * loads an ad whose listener toggles the shared FEApplication.bShowAds flag, so a loaded ad is
 * shown only while that flag is true. The banner path checks connectivity, attaches an AdView,
 * sizes it to the screen width in dp and requests it. Each stage reports an analytics event
 * through AnalyticsHelper.
 */
package com.brirolor.fileextracter.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brirolor.fileextracter.FEApplication;
import com.brirolor.fileextracter.R;
import com.brirolor.fileextracter.helper.AnalyticsHelper;

/**
 * To manage admob ads for any activity, this class provides utility methods
 */
public class AdsManagerUtil {

    /**
     * Threshold for the navigation counter: an interstitial is attempted on a count that is a
     * multiple of this value or larger than it.
     */
    private static final int DEFAULT_NAVIGATION_COUNT = 5;

    /**
     * To show ads after certain navigation count - so that ads will be less annoying and continuous
     *
     * @param activity: activity context
     */
    public static void showCountedFullScreenAds(Context activity) {
        Utility mUtil = new Utility(activity);
        // The counter defaults to 1 when no value has been stored yet.
        int iNavCount = mUtil.getFromPreferences("NAVIGATION_COUNT", 1);
        // increase count and save in pref
        mUtil.saveInPreferences("NAVIGATION_COUNT", iNavCount + 1);
        // Trace: counts 1 to 4 only increment. Count 5 passes the modulo test. If the device is
        // offline at 5, the counter keeps rising to 6, and since 6 > 5, every later online call
        // triggers.
        if (iNavCount > DEFAULT_NAVIGATION_COUNT || iNavCount % DEFAULT_NAVIGATION_COUNT == 0) {
            if (mUtil.isOnline()) {
                // The reset happens only on the online branch, so offline navigations keep raising
                // the counter until an ad is attempted.
                mUtil.saveInPreferences("NAVIGATION_COUNT", 1); // Reset count
                showAdmobFullScreenAds(activity);
            }
        }
    }

    /**
     * Loads an admob interstitial ad and shows it once it is loaded, unless ads are currently suppressed.
     */
    private static void showAdmobFullScreenAds(Context context) {

        // The toast appears as soon as loading starts, whether or not an ad later loads or is
        // shown.
        new Utility(context).showToast("Loading Ad. Please wait...");
        final InterstitialAd fullScreenInterstitialAds = new InterstitialAd(context);
        fullScreenInterstitialAds.setAdUnitId(context.getString(R.string.admob_interstitial_adunit_id_ot));
        fullScreenInterstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Clearing the flag while this ad is open makes onAdLoaded of any other
                // interstitial skip show().
                FEApplication.bShowAds = false;
                AnalyticsHelper.getInstance(context).TrackEvent("Admob Interstitial Ad Screen", "Admob Interstitial Ad Opened", "Admob Interstitial Ad Opened", null);
            }

            @Override
            public void onAdLoaded() {
                AnalyticsHelper.getInstance(context).TrackEvent("Admob Interstitial Ad Screen", "Admob Interstitial Ad Loaded", "Admob Interstitial Ad Loaded", null);
                // When the flag is false, the loaded ad is not shown by this listener and nothing
                // retries it.
                if (FEApplication.bShowAds) {
                    fullScreenInterstitialAds.show();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad re-enables showing for later interstitials.
                FEApplication.bShowAds = true;
                AnalyticsHelper.getInstance(context).TrackEvent("Admob Interstitial Ad Screen", "Admob Interstitial Ad Closed", "Admob Interstitial Ad Closed", null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The flag is also restored on load failure, so a failed request cannot leave ads
                // suppressed.
                FEApplication.bShowAds = true;
                AnalyticsHelper.getInstance(context).TrackEvent("Admob Interstitial Ad Screen", "Admob Interstitial Ad Error : " + errorCode, "Admob Interstitial Ad Error : " + errorCode, null);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        fullScreenInterstitialAds.loadAd(adRequest);
        AnalyticsHelper.getInstance(context).TrackEvent("Admob Interstitial Ad Screen", "Admob Interstitial Ad Requested", "Admob Interstitial Ad Requested", null);
    }

    /**
     * To display adaptive admob banner ads on given view holder
     * @param parentFrame: view holder of banner ads
     * @param activity: activity context
     */
    public static void showAdaptiveBannerAds(final Activity activity, FrameLayout parentFrame) {
        Utility util = new Utility(activity);
        // When offline, the method returns without adding any view to the frame and without
        // tracking an event.
        if (!util.isOnline()) {
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.adaptive_banner_ad_unit_id));
        // The view is added to the frame before loading, and onAdLoaded later sets it visible.
        parentFrame.addView(adView);
        loadBanner(activity, adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AnalyticsHelper.getInstance(activity).TrackEvent("Admob Banner Ads", "Admob Banner Ads - Closed", "Admob Banner Ads - Closed", null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AnalyticsHelper.getInstance(activity).TrackEvent("Admob Banner Ads", "Admob Banner Ads - Failed To Load", "Admob Banner Ads - Failed To Load - " + errorCode, null);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AnalyticsHelper.getInstance(activity).TrackEvent("Admob Banner Ads", "Admob Banner Ads - Left Application", "Admob Banner Ads - Left Application", null);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyticsHelper.getInstance(activity).TrackEvent("Admob Banner Ads", "Admob Banner Ads - Opened", "Admob Banner Ads - Opened", null);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                AnalyticsHelper.getInstance(activity).TrackEvent("Admob Banner Ads", "Admob Banner Ads - Loaded", "Admob Banner Ads - Loaded", null);
            }
        });
        AnalyticsHelper.getInstance(activity).TrackEvent("Admob Banner Ads", "Admob Banner Ads - Requested", "Admob Banner Ads - Requested", null);
    }

    /**
     * To load banner in adaptive banner ads view holder
     * @param activity
     * @param adView
     */
    private static void loadBanner(Activity activity, AdView adView) {
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
        // The ad size is set on the AdView before loadAd, because an AdView needs its size and
        // unit id before it can load.
        AdSize adSize = getAdSize(activity);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * To calculate adaptive banner ads size - for different devices using admob recommended approach
     * @param activity: activity context
     * @return adaptive ads size
     */
    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to dp by dividing by density, then truncates. For example, 1080 px at
        // density 2.625 gives 411.43, which becomes 411.
        int adWidth = (int) (adWidthPixels / density);

        // The returned anchored adaptive size uses the current orientation, so its height depends
        // on this width and the device's orientation at call time.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
