/*
 * Drives the file list inside HomeTabbedActivity under Robolectric over a storage root prepared by
 * TestDevice, checking sorting, zipping, extracting, renaming, deleting and opening entries. Row
 * actions go through rowAction, which taps a RecyclerView row and then picks a popup title. The
 * list reloads after each change, so tests wait on names() until the expected entry appears or
 * disappears. tree snapshots a folder as path-to-content pairs, so a zip-delete-extract round trip
 * can be compared as a whole.
 */
package com.brirolor.fileextracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.fileextracter.activity.HomeTabbedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class FilesManagerFragmentTest {

    private File root;
    private HomeTabbedActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        root = TestDevice.mountStorage();
        TestDevice.write(new File(root, "report.txt"), "quarterly");
        // Photos holds 40 + 6 = 46 bytes across a.jpg and sub/b.txt, beta.jpg holds 20 and
        // report.txt 9. These sizes give the largest-first order Photos, beta.jpg, report.txt.
        TestDevice.write(new File(root, "Photos/a.jpg"), "0123456789012345678901234567890123456789");
        TestDevice.write(new File(root, "Photos/sub/b.txt"), "nested");
        TestDevice.write(new File(root, "beta.jpg"), "01234567890123456789");
        // The times are set after all writes, because writing into Photos would update its time.
        // They make report.txt the newest, then beta.jpg, then Photos.
        new File(root, "report.txt").setLastModified(3_000_000L);
        new File(root, "Photos").setLastModified(1_000_000L);
        new File(root, "beta.jpg").setLastModified(2_000_000L);
        launch();
    }

    private void launch() {
        // setup runs create, start and resume; the list counts as loaded once its adapter is set.
        home = Robolectric.buildActivity(HomeTabbedActivity.class).setup().get();
        list = home.findViewById(R.id.rv_files_list);
        TestDevice.waitFor(() -> list.getAdapter() != null);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) TestDevice.row(list, i).findViewById(R.id.tv_label)).getText().toString());
        }
        return names;
    }

    /** Taps the row with the name and picks the title in the popup that opens. */
    private void rowAction(String name, String title) {
        // names().indexOf turns the label into the adapter position of the row to click.
        TestDevice.row(list, names().indexOf(name)).performClick();
        TestDevice.clickPopupMenuItem(title);
    }

    private void confirmDelete() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the confirmation runs before the test checks the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Relative path of every file and folder below dir, with each file's content. */
    private static Map<String, String> tree(File dir, String prefix) throws Exception {
        // A TreeMap keeps its keys sorted, so two snapshots compare equal whatever order listFiles
        // returns.
        Map<String, String> tree = new TreeMap<>();
        for (File child : dir.listFiles()) {
            if (child.isDirectory()) {
                // Folders are keyed with a trailing slash and empty content, so an empty folder
                // still shows in the snapshot.
                tree.put(prefix + child.getName() + "/", "");
                tree.putAll(tree(child, prefix + child.getName() + "/"));
            } else {
                tree.put(prefix + child.getName(), new String(Files.readAllBytes(child.toPath())));
            }
        }
        return tree;
    }

    @Test
    public void listsTheStorageRootLargestFirstAndSortsByNameAndDate() {
        // Three top-level entries; the contents of Photos are not counted.
        assertEquals("3 items", ((TextView) home.findViewById(R.id.tv_files_count)).getText().toString());
        assertEquals(Arrays.asList("Photos", "beta.jpg", "report.txt"), names());

        home.findViewById(R.id.ll_files_sort).performClick();
        TestDevice.clickPopupMenuItem("Name");
        // beta.jpg comes before Photos, so the name sort ignores case; in plain String order the
        // uppercase P would come first.
        assertEquals(Arrays.asList("beta.jpg", "Photos", "report.txt"), names());

        home.findViewById(R.id.ll_files_sort).performClick();
        TestDevice.clickPopupMenuItem("Date");
        // The date sort lists the newest first: 3,000,000 ms, then 2,000,000, then 1,000,000.
        assertEquals(Arrays.asList("report.txt", "beta.jpg", "Photos"), names());
    }

    @Test
    public void zippedFolderDeletedAndExtractedComesBackTheSame() throws Exception {
        // An empty folder makes the round trip also preserve directories that hold no files.
        new File(root, "Photos/empty").mkdirs();
        Map<String, String> before = tree(new File(root, "Photos"), "");

        rowAction("Photos", "Zip");
        TestDevice.waitFor(() -> names().contains("Photos.zip"));
        rowAction("Photos", "Delete");
        confirmDelete();
        TestDevice.waitFor(() -> !names().contains("Photos"));
        assertFalse(new File(root, "Photos").exists());

        rowAction("Photos.zip", "Extract to new folder");
        TestDevice.waitFor(() -> names().contains("Photos"));
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        // The extracted folder must match the snapshot key for key, including file contents and
        // the empty folder.
        assertEquals(before, tree(new File(root, "Photos"), ""));
    }

    @Test
    public void zippingAFileSwapsItsExtensionForZip() throws Exception {
        rowAction("report.txt", "Zip");
        // report.txt becomes report.zip, while the entry inside keeps the name report.txt.
        TestDevice.waitFor(() -> names().contains("report.zip"));
        try (ZipFile zip = new ZipFile(new File(root, "report.zip"))) {
            assertEquals("quarterly", new String(zip.getInputStream(zip.getEntry("report.txt")).readAllBytes()));
        }
    }

    @Test
    public void renameAndDeleteShowInTheReloadedList() {
        rowAction("report.txt", "Rename");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filename_edittext)).setText("summary");
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_action1).performClick();
        TestDevice.waitFor(() -> names().contains("summary.txt"));

        rowAction("beta.jpg", "Delete");
        confirmDelete();
        TestDevice.waitFor(() -> !names().contains("beta.jpg"));
        // With beta.jpg gone, the sizes put Photos before summary.txt.
        assertEquals(Arrays.asList("Photos", "summary.txt"), names());
    }

    @Test
    public void deletingTheLastEntryLeavesNoRows() {
        new File(root, "report.txt").delete();
        new File(root, "beta.jpg").delete();
        rowAction("Photos", "Delete");
        confirmDelete();
        TestDevice.waitFor(() -> "0 items".contentEquals(((TextView) home.findViewById(R.id.tv_files_count)).getText()));
        // After the last entry is deleted the list may have no adapter or an empty one; either
        // means no rows.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void openStartsAViewerForFilesAndTheFolderScreenForFolders() {
        rowAction("report.txt", "Open");
        // Files open with ACTION_VIEW on a content URI from the app's file provider, typed by
        // extension: text/plain for .txt.
        Intent text = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, text.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals("content", text.getData().getScheme());
        assertEquals("com.brirolor.fileextracter.fileprovider", text.getData().getAuthority());

        rowAction("beta.jpg", "Open");
        Intent image = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        // A .jpg gets the wildcard image type.
        assertEquals("image/*", image.getType());
        assertEquals("com.brirolor.fileextracter.fileprovider", image.getData().getAuthority());

        rowAction("Photos", "Open");
        // A folder starts the folder screen instead, with its path in BROWSE_FOLDER.
        Intent folder = shadowOf(home).getNextStartedActivity();
        assertEquals(FileListViewActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(new File(root, "Photos").getPath(), folder.getStringExtra("BROWSE_FOLDER"));
    }

    @Test
    public void browsingAZipToastsAndExtractingANonArchiveFails() throws Exception {
        TestDevice.write(new File(root, "broken.zip"), "not an archive");
        // Relaunches so the list includes the file written after the setUp launch.
        launch();

        rowAction("broken.zip", "Browse");
        assertEquals("Unable to Browse File. Try again later.", ShadowToast.getTextOfLatestToast());

        rowAction("broken.zip", "Extract to new folder");
        // Extracting the non-archive still creates the broken folder, and the toast reports
        // Failed.
        TestDevice.waitFor(() -> names().contains("broken"));
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }
}
