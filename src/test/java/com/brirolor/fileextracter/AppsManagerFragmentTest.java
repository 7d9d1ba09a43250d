/*
 * Tests the Apps tab of HomeTabbedActivity against a shadow package manager holding three fake
 * packages: two user apps and one flagged as system. Each fake package has a small APK file whose
 * text and modified time set its size and date. Tests open popup menus through TestDevice helpers
 * and check the listed names, the toast, the backup files under the storage root and the intents
 * started. setUp mounts storage and installs the packages before it builds the activity.
 */
package com.brirolor.fileextracter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.fileextracter.activity.HomeTabbedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsManagerFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File root;
    private HomeTabbedActivity home;
    private RecyclerView list;

    private void install(String pkg, String label, int flags, String content, long modified) throws Exception {
        // The text's length becomes the APK's size: "zeta notes, the larger one" has 26
        // characters, "alpha" has 5.
        File apk = TestDevice.write(new File(app.getFilesDir(), pkg + ".apk"), content);
        // This is the date the list sorts by: alpha at 1_000_000_000_000 ms is newer than zeta at
        // 900_000_000_000.
        apk.setLastModified(modified);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Both source paths point at the written file, so whichever one the app reads finds the
        // APK text.
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir = apk.getPath();
        // FLAG_SYSTEM marks Clock as a system app, and the count of 3 shows it is left out.
        info.applicationInfo.flags = flags;
        // nonLocalizedLabel supplies the label without any string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void handle(Intent intent, String activity) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        // The package is the text before the last dot; "com.example.alpha.Main" gives
        // "com.example.alpha".
        handler.activityInfo.packageName = activity.substring(0, activity.lastIndexOf('.'));
        handler.activityInfo.name = activity;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Before
    public void setUp() throws Exception {
        root = TestDevice.mountStorage();
        install("com.example.alpha", "alpha Reader", 0, "alpha", 1_000_000_000_000L);
        install("com.example.zeta", "Zeta Notes", 0, "zeta notes, the larger one", 900_000_000_000L);
        install("com.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM, "system", 1_100_000_000_000L);
        // Only alpha gets a launcher activity; zeta has none, which the Open test relies on.
        handle(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.alpha"),
                "com.example.alpha.Main");

        home = Robolectric.buildActivity(HomeTabbedActivity.class).setup().get();
        // The list is read only once its view can be found in the activity.
        TestDevice.waitFor(() -> home.findViewById(R.id.rv_apps_list) != null);
        list = home.findViewById(R.id.rv_apps_list);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Labels are read row by row in adapter order, which is the shown sort order.
            names.add(((TextView) TestDevice.row(list, i).findViewById(R.id.tv_label)).getText().toString());
        }
        return names;
    }

    private void sortBy(String title) {
        // The sort menu opens from its header view; the item is then picked by its title.
        home.findViewById(R.id.ll_apps_sort).performClick();
        TestDevice.clickPopupMenuItem(title);
    }

    /** Taps the row, then the menu item, and returns the screen that the app started. */
    private Intent choose(int position, String title) {
        TestDevice.row(list, position).performClick();
        TestDevice.clickPopupMenuItem(title);
        // getNextStartedActivity removes the intent it returns, so each call yields only what that
        // choice started, or null.
        return shadowOf(home).getNextStartedActivity();
    }

    // This app's APK is the build's resources.ap_: far larger and newer than the apps installed here.
    @Test
    public void listsTheUserAppsByNameSizeAndDate() {
        // The two user packages plus this app itself; the system package is not counted.
        assertEquals("3 apps installed", ((TextView) home.findViewById(R.id.tv_apps_count)).getText().toString());
        // Name order ignores case, so "alpha Reader" comes before "File Extracter".
        assertEquals(Arrays.asList("alpha Reader", "File Extracter", "Zeta Notes"), names());
        sortBy("Size");
        // Zeta's 26-byte APK ranks above alpha's 5 bytes.
        assertEquals(Arrays.asList("File Extracter", "Zeta Notes", "alpha Reader"), names());
        sortBy("Date");
        // Newest first: alpha's 1_000_000_000_000 ms ranks above zeta's 900_000_000_000.
        assertEquals(Arrays.asList("File Extracter", "alpha Reader", "Zeta Notes"), names());
        sortBy("Name");
        // Returning to Name gives the first order again, with no row lost or repeated.
        assertEquals(Arrays.asList("alpha Reader", "File Extracter", "Zeta Notes"), names());
    }

    @Test
    public void backupCopiesTheApkIntoTheBackupFolderAndReplacesAnOlderCopy() throws Exception {
        // Backups are written to File Extracter/Backup under the mounted storage root.
        File backups = new File(root, "File Extracter/Backup");
        choose(0, "Backup");
        assertEquals("Saved :)", ShadowToast.getTextOfLatestToast());
        // The file is named from label, "_v_", version name and the code in parentheses; its bytes
        // are the APK's text.
        assertEquals("alpha", new String(Files.readAllBytes(new File(backups, "alpha Reader_v_2.1(21).apk").toPath())));

        // Into the existing folder, then again over the earlier copy.
        choose(2, "Backup");
        File zeta = new File(backups, "Zeta Notes_v_2.1(21).apk");
        assertEquals("zeta notes, the larger one", new String(Files.readAllBytes(zeta.toPath())));
        // Rewriting zeta's APK lets the second backup be told apart from the first.
        TestDevice.write(new File(app.getFilesDir(), "com.example.zeta.apk"), "zeta 2");
        choose(2, "Backup");
        // The earlier copy is overwritten in place, not kept beside the new one.
        assertEquals("zeta 2", new String(Files.readAllBytes(zeta.toPath())));
    }

    @Test
    public void shareOffersACopyOfTheApkThroughTheFileProvider() throws Exception {
        // Share starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = choose(2, "Share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI for the backup copy under the provider's external_files
        // path; Uri.encode keeps "/", "(" and ")" and escapes the spaces as %20.
        assertEquals("content://com.brirolor.fileextracter.fileprovider/external_files/"
                + Uri.encode("File Extracter/Backup/Zeta Notes_v_2.1(21).apk", "/()"), stream.toString());
        // The read grant on the send intent is what lets the receiving app open the URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Sharing also writes the backup copy, holding zeta's unchanged APK text.
        assertEquals("zeta notes, the larger one", new String(Files.readAllBytes(
                new File(root, "File Extracter/Backup/Zeta Notes_v_2.1(21).apk").toPath())));
    }

    @Test
    public void openSettingsAndUninstallStartTheSystemScreensForTheApp() {
        Intent open = choose(0, "Open");
        // Alpha has a registered launcher activity, so Open starts it by component.
        assertEquals("com.example.alpha.Main", open.getComponent().getClassName());
        // Zeta has no launcher activity, so Open starts a market link for its package id.
        Intent market = choose(2, "Open");
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.zeta", market.getDataString());

        Intent settings = choose(2, "Settings");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings and Uninstall both name the app with a "package:" URI.
        assertEquals("package:com.example.zeta", settings.getDataString());
        Intent uninstall = choose(2, "Uninstall");
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.zeta", uninstall.getDataString());
    }

    @Test
    public void settingsOpensTheAppsListWhereNoScreenShowsOneApp() {
        // With checkActivities on, starting an intent that no activity resolves throws, so only
        // intents that have a handler can start.
        shadowOf(app).checkActivities(true);
        // Only the general apps list screen is registered here; the app details screen has no
        // handler.
        handle(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), "com.android.settings.Apps");
        // The intent started is the apps list one, not the app details screen used in the test
        // above.
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, choose(2, "Settings").getAction());
    }
}
