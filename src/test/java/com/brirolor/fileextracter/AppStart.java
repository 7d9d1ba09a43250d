/*
 * Drives a cold start under Robolectric. It prepares storage and the app-ops mode, builds the
 * launcher activity and answers the splash's dialog if one is showing. It then moves the main
 * looper past the splash delay, builds the activity the splash started and polls until the files
 * count appears. Each stage prints one line, so the output reads as a trace of the start. The mode
 * is switched to allowed only after the settings screen has been started and before its result is
 * delivered.
 */
package com.brirolor.fileextracter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The start (mvn -q test -Pstart): Robolectric plays the Android host. It launches the activity
 * that the manifest declares for MAIN/LAUNCHER, gives all-files access on the settings screen
 * that the splash opens, lets the splash's 2 seconds pass and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The device's shared storage, mounted with its standard folders.
        TestDevice.mountStorage();
        for (String folder : new String[]{Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DCIM,
                Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PICTURES}) {
            // The standard public folders give the storage root entries for the Files tab to list.
            new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
        }

        // Freshly installed: all-files access not given yet.
        AppOpsManager appOps = application.getSystemService(AppOpsManager.class);
        // The mode is set for this app's uid and package, the pair an app-ops check is made
        // against.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, application.getApplicationInfo().uid,
                application.getPackageName(), AppOpsManager.MODE_DEFAULT);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        // resolveActivity returns null when no activity matches, and then this line fails with a
        // NullPointerException.
        ActivityInfo launcher = application.getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(launcher.packageName, launcher.name);
        // setup runs create, start, post-create, resume and visible, so the splash's views and any
        // dialog exist afterwards.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Launched " + launcher.name + ": "
                + ((TextView) splash.findViewById(R.id.tv_app_version)).getText());

        // The latest dialog is null when none was created, and it may already be dismissed, hence
        // both checks.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Splash asks: "
                    + ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
            // The looper is idled after the click so posted work, such as starting the settings
            // screen, runs before the started intent is read.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // That screen was started for a result, so it is taken from the for-result queue and
            // answered below with receiveResult.
            Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
            System.out.println("Settings screen: " + settings.getAction() + ", access given");
            shadowOf(appOps).setMode(
                    AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, application.getApplicationInfo().uid,
                    application.getPackageName(), AppOpsManager.MODE_ALLOWED);
            shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        }

        // Moves the main looper's clock forward 2 seconds so the splash's delayed start of the
        // next screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(splash).getNextStartedActivity();
        // The class is taken from the started intent's component, and that same intent is passed
        // so its extras reach the new activity.
        Activity homeScreen = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName())
                .asSubclass(Activity.class), home).setup().get();
        System.out.println("Home screen: " + home.getComponent().getShortClassName()
                + " on " + home.getStringExtra("BROWSE_FOLDER"));

        // Polled below up to 100 times at 100 ms each, about 10 seconds in all, stopping as soon
        // as the text is non-empty.
        TextView filesCount = homeScreen.findViewById(R.id.tv_files_count);
        // The Files tab lists the storage root on a background thread.
        for (int i = 0; i < 100 && filesCount.getText().length() == 0; i++) {
            Thread.sleep(100);
            // Draining the main looper lets work posted back from the background listing update
            // the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
        PagerAdapter tabs = ((ViewPager) homeScreen.findViewById(R.id.view_pager)).getAdapter();
        // With HomeTabbedActivity's adapter this prints "Tab 1: Files" and "Tab 2: Apps".
        for (int i = 0; i < tabs.getCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getPageTitle(i));
        }
        System.out.println("Files tab: " + filesCount.getText());
        System.out.println("Apps tab: " + ((TextView) homeScreen.findViewById(R.id.tv_apps_count)).getText());
    }
}
