/*
 * Runs app-wide startup and a recurring interstitial-ad cycle. onCreate reads the app's version
 * name, sends one device-information analytics event and arms the first ad timer. When the timer
 * fires while online, showFullScreenAds builds and loads a fresh interstitial; its listener
 * callbacks either show the ad or call startAdsTimer again, so each close, failure or skipped show
 * starts the next wait. The static bShowAds flag is cleared while an ad is open and set again on
 * close or failure, and onAdLoaded reads it to decide whether to show. getTracker lazily builds
 * one shared analytics Tracker.
 */
package com.brirolor.fileextracter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.brirolor.fileextracter.data.Constant;
import com.brirolor.fileextracter.helper.AnalyticsHelper;
import com.brirolor.fileextracter.util.GAException;
import com.brirolor.fileextracter.util.Utility;

public class FEApplication extends MultiDexApplication {

    /**
     * Created on the first getTracker call and reused afterwards.
     */
    Tracker tracker;
    /**
     * Read by onAdLoaded to choose between showing the loaded ad and only rescheduling.
     */
    public static boolean bShowAds = true; //true : show ads // false : don't show ads.
    /**
     * Bound to the looper of the thread that constructs the application, so timer and delayed-show
     * runnables run there.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

        // Kept as the reported version when the package lookup below throws.
        String versionName = "X.X";

        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            GAException.trackException(getApplicationContext(), e);
        }

        AnalyticsHelper.getInstance(this).TrackEvent("Device Information",
                "Device Information Acquired",
                "Device Information - " + Build.MANUFACTURER
                        + "," + Build.MODEL + ","
                        + Build.BRAND + "," + Build.VERSION.RELEASE + "," + versionName + "," + Build.DEVICE,
                null);

        startAdsTimer();
    }

    /**
     * When offline this posts nothing, so no further ad is requested until startAdsTimer is called
     * again.
     */
    Runnable adsRunnable = new Runnable() {
        @Override
        public void run() {
            if (new Utility(FEApplication.this).isOnline()) {
                showFullScreenAds(getApplicationContext());
            }
        }
    };

    void startAdsTimer() {
        // 60 s * 1000 = 60000 ms, so the next ad request comes one minute after each reschedule.
        handler.postDelayed(adsRunnable, Constant.ADMOB_ADS_INTERSTITIAL_DURATION * 1000);
    }

    /**
     * Each call creates a new InterstitialAd, so listener state never carries over between cycles.
     */
    private void showFullScreenAds(Context context) {

        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_adunit_id_ot));

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                bShowAds = false;
                AnalyticsHelper.getInstance(FEApplication.this).TrackEvent("Admob Interstitial Ad Screen",
                        "Admob Interstitial Ad Opened",
                        "Admob Interstitial Ad Opened",
                        null);
            }

            @Override
            public void onAdLoaded() {
                AnalyticsHelper.getInstance(FEApplication.this).TrackEvent("Admob Interstitial Ad Screen",
                        "Admob Interstitial Ad Loaded",
                        "Admob Interstitial Ad Loaded",
                        null);
                // If an earlier ad is still open, this one is not shown and only the timer is
                // rearmed.
                if(bShowAds) {
                    Toast.makeText(getBaseContext(),"Loading Ad.", Toast.LENGTH_SHORT).show();
                    // The one-second delay lets the toast appear before the ad covers the screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.show();
                        }
                    }, 1000);
                }
                else {
                    startAdsTimer();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Re-enables showing before the next timer so the next loaded ad can be displayed.
                bShowAds = true;

                AnalyticsHelper.getInstance(FEApplication.this).TrackEvent("Admob Interstitial Ad Screen",
                        "Admob Interstitial Ad Closed",
                        "Admob Interstitial Ad Closed",
                        null);

                startAdsTimer();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Reset here as well, so a failed load cannot leave showing disabled.
                bShowAds = true;
                AnalyticsHelper.getInstance(FEApplication.this).TrackEvent("Admob Interstitial Ad Screen",
                        "Admob Interstitial Ad Error : " + errorCode,
                        "Admob Interstitial Ad Error : " + errorCode,
                        null);

                startAdsTimer();
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitialAd.loadAd(adRequest);

        AnalyticsHelper.getInstance(FEApplication.this).TrackEvent("Admob Interstitial Ad Screen",
                "Admob Interstitial Ad Requested",
                "Admob Interstitial Ad Requested",
                null);
    }

    /**
     * Not synchronized; the context argument is used only on the call that creates the tracker.
     */
    public Tracker getTracker(Context context) {

       if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(context.getString(R.string.google_analytics_id));
        }

        return tracker;
    }
}
