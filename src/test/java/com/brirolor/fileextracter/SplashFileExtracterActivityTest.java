/*
 * Tests the splash screen under Robolectric. With all-files access it shows the version and, two
 * seconds after onCreate, opens the home screen on the storage root. Without access, a dialog
 * either opens the system all-files settings screen or finishes the splash. The stored device
 * token is written to the in-memory deviceInfo collection at most once a day, with the send time
 * kept in preferences. Preferences and the Firestore instance persist across launches, so tokens
 * get nanoTime suffixes to stay distinct.
 */
package com.brirolor.fileextracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brirolor.fileextracter.activity.HomeTabbedActivity;
import com.brirolor.fileextracter.util.Utility;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashFileExtracterActivityTest {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Utility preferences = new Utility(app);
    private File root;

    @Before
    public void setUp() {
        // Each test starts from emptied shared storage, so the root asserted on the home intent is
        // this folder.
        root = TestDevice.mountStorage();
    }

    private Activity launch(boolean allFilesAccess) {
        // The app-op mode must be set before the activity is built, because setup() runs onCreate,
        // which reads it; MODE_DEFAULT leaves access ungranted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                allFilesAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
        return Robolectric.buildActivity(SplashFileExtracterActivity.class).setup().get();
    }

    private static void idleUntil(long uptimeMillis) {
        // Advances the main looper clock by the gap from now to an absolute uptime, running every
        // task due by then, so successive calls share one time base.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptimeMillis - SystemClock.uptimeMillis()));
    }

    private static boolean sent(String token) {
        for (DocumentSnapshot document : FirebaseFirestore.getInstance().collection("deviceInfo").get()
                .getResult().getDocuments()) {
            if (document.getId().equals(token)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withAccessShowsTheVersionAndOpensHomeOnTheStorageRootAfterTwoSeconds() {
        long creating = SystemClock.uptimeMillis();
        Activity splash = launch(true);
        long created = SystemClock.uptimeMillis();
        assertEquals("1.0.19 (19)", ((TextView) splash.findViewById(R.id.tv_app_version)).getText().toString());

        // The 2 seconds count from onCreate, which ran between these two times.
        idleUntil(creating + 1999);
        // At creating + 1999, at most 1999 ms have passed since onCreate, so the delayed start
        // must not have happened; peek leaves the queue untouched.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // At created + 2000, at least 2000 ms have passed since onCreate.
        idleUntil(created + 2000);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeTabbedActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(root.getAbsolutePath(), home.getStringExtra("BROWSE_FOLDER"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAccessOkayOpensTheAllFilesScreenAndAsksAgainIfStillDenied() {
        Activity splash = launch(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // The splash must request the settings screen with code 103 so that its result comes back
        // to the same handler.
        assertEquals(103, settings.requestCode);
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        // Access is still MODE_DEFAULT, so the returned result makes the splash show a new dialog
        // rather than reuse the old one.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAccessCancelFinishesTheSplash() {
        Activity splash = launch(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void sendsTheStoredTokenOnFirstLaunchButNotAgainWithinADay() {
        String first = "splash-first-" + System.nanoTime();
        preferences.saveInPreferences("deviceToken", first);
        long before = System.currentTimeMillis();
        launch(true);
        assertTrue(sent(first));
        // The stamp is stored as a decimal string of wall-clock milliseconds taken during the
        // launch.
        long stamp = Long.parseLong(preferences.getFromPreferences("deviceTokenUpdatedAt", null));
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());

        String second = "splash-second-" + System.nanoTime();
        preferences.saveInPreferences("deviceToken", second);
        // Same-day relaunch: the stamp is under a day old, so the new token must not be sent and
        // the stamp must stay unchanged.
        launch(true);
        assertFalse(sent(second));
        assertEquals(stamp + "", preferences.getFromPreferences("deviceTokenUpdatedAt", null));
    }

    @Test
    public void resendsTheStoredTokenWhenTheStampIsADayOld() {
        String token = "splash-day-old-" + System.nanoTime();
        // By the time the launch reads it, the stamp is at least 86,400,000 ms old, which must
        // count as due.
        long dayOld = System.currentTimeMillis() - DAY_MS;
        preferences.saveInPreferences("deviceToken", token);
        preferences.saveInPreferences("deviceTokenUpdatedAt", dayOld + "");
        launch(true);
        assertTrue(sent(token));
        // A resend replaces the stamp with the current, later time.
        assertTrue(Long.parseLong(preferences.getFromPreferences("deviceTokenUpdatedAt", null)) > dayOld);
    }
}
