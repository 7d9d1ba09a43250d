/*
 * Checks start-up behaviour of the application through the analytics hits that TestDevice exposes:
 * the device-information event, interstitial requests on a one-minute schedule, no requests while
 * offline, and non-fatal exception reports. Time moves forward only by idling the Robolectric main
 * looper, so each test decides when scheduled callbacks run.
 */
package com.brirolor.fileextracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.brirolor.fileextracter.util.GAException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FEApplicationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static int adRequests() {
        // Counts occurrences by splitting on the event text with limit -1, which keeps trailing
        // empty pieces, so n occurrences give n + 1 pieces. For example, two requests split into
        // three parts, giving 2.
        return TestDevice.analyticsHits().split("&ea=Admob Interstitial Ad Requested", -1).length - 1;
    }

    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void sendsTheDeviceInformationWithTheAppVersionAtStart() {
        assertTrue(TestDevice.analyticsHits().contains("&ea=Device Information Acquired, &el=Device Information - "
                + Build.MANUFACTURER + "," + Build.MODEL + "," + Build.BRAND + "," + Build.VERSION.RELEASE
                + ",1.0.19," + Build.DEVICE + "}"));
    }

    @Test
    public void requestsAnInterstitialAMinuteAfterStartAndAMinuteAfterEachCloses() {
        // After 59 s the first request has not happened yet; 2 s more crosses the one-minute mark.
        // This checks both sides of the boundary.
        idleSeconds(59);
        assertEquals(0, adRequests());
        idleSeconds(2);
        assertEquals(1, adRequests());
        assertTrue(TestDevice.analyticsHits().contains("&ea=Admob Interstitial Ad Closed"));

        idleSeconds(59);
        assertEquals(1, adRequests());
        idleSeconds(2);
        assertEquals(2, adRequests());
    }

    @Test
    public void requestsNoInterstitialWhileOffline() {
        // With no active network the app sees no connection, so the full minute passes without a
        // request.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        idleSeconds(61);
        assertEquals(0, adRequests());
    }

    @Test
    public void reportsACaughtExceptionAsANonFatalHit() {
        GAException.trackException(app, new IOException("disk full"));
        assertTrue(TestDevice.analyticsHits().contains("hit={&t=exception, &exd=java.io.IOException: disk full, &exf=0}"));
    }
}
