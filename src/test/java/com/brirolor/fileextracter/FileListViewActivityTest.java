/*
 * Drives FileListViewActivity under Robolectric against a folder on storage mounted by TestDevice.
 * The tests check the listing, the path menu, the row dialogs for zip and non-zip entries,
 * selection-based delete, a repeating download-folder task and ad behaviour. Each launch goes
 * through open, which passes the folder in the BROWSE_FOLDER extra. Actions that change files
 * finish the screen and start it again on the same folder, and assertReopened checks this through
 * the next started intent. Rows are found by their label text through the list adapter, and
 * dialogs and toasts through the Robolectric shadows, which give the latest one shown.
 */
package com.brirolor.fileextracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brirolor.fileextracter.view.UnzipMenuDialog;
import com.brirolor.fileextracter.view.ZipMenuDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileListViewActivityTest {

    private File root;
    private File folder;
    private ActivityController<FileListViewActivity> controller;
    private FileListViewActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        root = TestDevice.mountStorage();
        folder = new File(root, "Docs");
        TestDevice.write(new File(folder, "notes.txt"), "remember");
        // 1000 bytes inside a subfolder, so sub lists one item and outweighs the other entries,
        // and it has content to carry through a rename.
        TestDevice.write(new File(folder, "sub/inner.txt"), "x".repeat(1000));
        // Built by hand so the archive holds a nested entry, in/x.txt, whose extraction into pack/
        // can be checked.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("in/x.txt"));
            zip.write("inside".getBytes());
        }
        open(folder.getPath());
    }

    /** Launches the folder screen on the path and waits for its listing. */
    private void open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListViewActivity.class);
        // setup runs create, start and resume in order, with the folder path in the BROWSE_FOLDER
        // extra.
        controller = Robolectric.buildActivity(FileListViewActivity.class, intent.putExtra("BROWSE_FOLDER", path)).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.list_view);
        // The wait ends either when the adapter is set or when the screen finishes itself, as it
        // does for an empty or missing folder.
        TestDevice.waitFor(() -> list.getAdapter() != null || activity.isFinishing());
    }

    private View row(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView inflates a new row bound to position i; rows are matched
            // by their tv_label text.
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_label)).getText())) {
                return row;
            }
        }
        // Fails the test at once when no label matches, instead of returning null.
        throw new AssertionError("No row " + name);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_label)).getText().toString());
        }
        return names;
    }

    /** Taps the row and returns the dialog that it opens. */
    private Dialog tap(String name) {
        // The position from names() is passed as both position and id to performItemClick, which
        // calls the list's item click listener.
        int position = names().indexOf(name);
        list.performItemClick(row(name), position, position);
        return ShadowDialog.getLatestDialog();
    }

    private void pathMenu(String title) {
        // Opens the path options popup, then picks the entry whose title matches.
        activity.findViewById(R.id.iv_menu_options).performClick();
        TestDevice.clickPopupMenuItem(title);
    }

    private void rename(Dialog menu, int button, String newName) {
        // The menu button opens a rename dialog; the new name goes into its text field and
        // rename_action1 applies it. Success shows as a Success toast followed by the screen
        // reopening on the folder.
        menu.findViewById(button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filename_edittext)).setText(newName);
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_action1).performClick();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertReopened(folder);
    }

    /** Waits for the screen to finish and start itself again on the folder. */
    private void assertReopened(File dir) {
        // peekNextStartedActivity does not consume the intent; the getNextStartedActivity call
        // below removes it, so a later call sees the intent after it.
        TestDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileListViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(dir.getPath(), next.getStringExtra("BROWSE_FOLDER"));
        assertTrue(activity.isFinishing());
    }

    /** The intent that the latest chooser offers. */
    private Intent chosen() {
        // Consumes the next started intent, which must be a chooser wrapping a plain-text
        // ACTION_SEND. Callers read EXTRA_TEXT from the returned inner intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        return sent;
    }

    private static int interstitialRequests() {
        // Counts the lines of the recorded hits that mention the request event.
        return (int) TestDevice.analyticsHits().lines().filter(hit -> hit.contains("Admob Interstitial Ad Requested")).count();
    }

    @Test
    public void listsTheFolderUnderItsPath() {
        assertEquals(folder.getPath(), ((TextView) activity.findViewById(R.id.current_folder)).getText().toString());
        // sub (1000 bytes) comes before pack.zip, which comes before notes.txt (8 bytes), matching
        // a descending size order.
        assertEquals(Arrays.asList("sub", "pack.zip", "notes.txt"), names());
        // sub holds only inner.txt, so its count is 1; the text after the separator is not
        // checked.
        assertTrue(((TextView) row("sub").findViewById(R.id.tv_items)).getText().toString().startsWith("1 items | "));
    }

    @Test
    public void anEmptyOrMissingFolderToastsAndCloses() {
        new File(root, "Empty").mkdirs();
        open(new File(root, "Empty").getPath());
        assertTrue(activity.isFinishing());
        open(new File(root, "Missing").getPath());
        assertTrue(activity.isFinishing());
        // The toast count includes the setUp launch, which showed none, so each failed open adds
        // exactly one toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("This directory is empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesAndSharesThePathAndSharesTheApp() {
        pathMenu("Copy path");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip's first item holds the bare folder path.
        assertEquals(folder.getPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pathMenu("Share path");
        assertEquals(folder.getPath(), chosen().getStringExtra(Intent.EXTRA_TEXT));

        // With no row checked the share icon is visible, and it shares the store link to the app
        // rather than the path.
        activity.findViewById(R.id.action_share_icon).performClick();
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.brirolor.fileextracter"));
    }

    @Test
    public void folderUpOpensTheParentButNotTheFilesystemRoot() {
        pathMenu("Folder up");
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileListViewActivity.class.getName(), up.getComponent().getClassName());
        // The parent of Docs is the storage root itself.
        assertEquals(root.getPath(), up.getStringExtra("BROWSE_FOLDER"));

        // The parent of /etc is the filesystem root, which the screen refuses: it shows a toast
        // and starts no screen.
        open("/etc");
        pathMenu("Folder up");
        assertEquals("Unable to browse root folder", ShadowToast.getTextOfLatestToast());
        // The earlier Folder up intent was already consumed above, so null here means the refused
        // navigation started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkedRowsSwapShareForDeleteWhichRemovesOnlyThem() {
        View share = activity.findViewById(R.id.action_share_icon);
        View delete = activity.findViewById(R.id.action_delete_icon);
        // Checking a row shows delete and hides share; unchecking the only checked row swaps them
        // back.
        row("notes.txt").findViewById(R.id.cb_select_item).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, share.getVisibility());
        row("notes.txt").findViewById(R.id.cb_select_item).performClick();
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.VISIBLE, share.getVisibility());

        // sub stays checked while notes.txt is toggled on and off, so delete stays visible and the
        // deletion targets only sub.
        row("sub").findViewById(R.id.cb_select_item).performClick();
        row("notes.txt").findViewById(R.id.cb_select_item).performClick();
        row("notes.txt").findViewById(R.id.cb_select_item).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertReopened(folder);
        // The order of folder.list() is unspecified, so the names are sorted before comparing.
        assertEquals(Arrays.asList("notes.txt", "pack.zip"), Arrays.asList(folder.list()).stream().sorted().toList());
    }

    @Test
    public void aZipRowBrowsesWithAToastAndExtractsIntoASiblingFolder() throws Exception {
        Dialog menu = tap("pack.zip");
        assertTrue(menu instanceof UnzipMenuDialog);
        // In this setup the browse action only shows the failure toast and changes nothing.
        menu.findViewById(R.id.unzip_action2).performClick();
        assertEquals("Unable to Browse File. Try again later.", ShadowToast.getTextOfLatestToast());

        // The earlier dialog was already used, so the row is tapped again. Extraction goes into a
        // sibling folder named after the archive without .zip, here pack/.
        tap("pack.zip").findViewById(R.id.unzip_action1).performClick();
        assertReopened(folder);
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertEquals("inside", Files.readString(new File(folder, "pack/in/x.txt").toPath()));
    }

    @Test
    public void aFileRowZipsItBesideItWithItsExtensionSwapped() throws Exception {
        Dialog menu = tap("notes.txt");
        assertTrue(menu instanceof ZipMenuDialog);
        // The zip action writes notes.zip beside the file, replacing .txt; the entry inside keeps
        // the name notes.txt.
        menu.findViewById(R.id.zip_action2).performClick();
        assertReopened(folder);
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        try (ZipFile zip = new ZipFile(new File(folder, "notes.zip"))) {
            assertEquals("remember", new String(zip.getInputStream(zip.getEntry("notes.txt")).readAllBytes()));
        }
    }

    @Test
    public void renameKeepsAFilesExtensionAndGivesAFolderTheWholeName() {
        rename(tap("notes.txt"), R.id.zip_action4, "todo");
        assertTrue(new File(folder, "todo.txt").isFile());

        // Reopened because the rename finished the previous screen.
        open(folder.getPath());
        Dialog menu = tap("sub");
        assertTrue(menu instanceof ZipMenuDialog);
        // For a folder the name is used whole, dots included: sub becomes old.v2, and its contents
        // move with it.
        rename(menu, R.id.zip_action4, "old.v2");
        assertTrue(new File(folder, "old.v2/inner.txt").isFile());

        open(folder.getPath());
        // The zip row has its own dialog, but rename still keeps the extension: pack.zip becomes
        // bundle.zip.
        rename(tap("pack.zip"), R.id.unzip_action4, "bundle");
        assertEquals(Arrays.asList("bundle.zip", "old.v2", "todo.txt"), Arrays.asList(folder.list()).stream().sorted().toList());
    }

    @Test
    public void theDownloadFolderIsRecreatedEveryFifteenSecondsUntilTheScreenIsDestroyed() {
        File download = new File(root, "download");
        // The launch in setUp has already created the download folder.
        assertTrue(download.isDirectory());
        download.delete();
        // After 14 s of looper time the folder is still missing; the 15th second recreates it,
        // which puts the period at 15 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertFalse(download.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(download.isDirectory());

        // After destroy the repeating task no longer runs, so a full 15 s period leaves the folder
        // missing.
        controller.pause().stop().destroy();
        download.delete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(download.exists());
    }

    @Test
    public void everyFifthNavigationRequestsAnInterstitialWhenOnline() {
        // The launch in setUp was the first navigation.
        for (int i = 2; i <= 4; i++) {
            // Navigations two to four request nothing; the fifth, made next, requests one.
            open(folder.getPath());
        }
        assertEquals(0, interstitialRequests());
        open(folder.getPath());
        assertEquals(1, interstitialRequests());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later; setting null takes the screen offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Five offline navigations pass the fifth without any request.
        for (int i = 1; i <= 5; i++) {
            open(folder.getPath());
        }
        assertEquals(1, interstitialRequests());

        // Past the fifth navigation, the first one back online requests it.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        open(folder.getPath());
        assertEquals(2, interstitialRequests());
    }

    @Test
    public void theBannerIsAddedOnlyWhenOnline() {
        // Online at launch, the banner container gets exactly one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(folder.getPath());
        // Relaunched offline, the container stays empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());
    }
}
