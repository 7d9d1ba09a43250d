package com.brirolor.fileextracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.fileextracter.activity.HomeTabbedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesManagerFragmentTest {

    private File root;
    private HomeTabbedActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        root = TestDevice.mountStorage();
        TestDevice.write(new File(root, "report.txt"), "quarterly");
        TestDevice.write(new File(root, "Photos/a.jpg"), "0123456789012345678901234567890123456789");
        TestDevice.write(new File(root, "Photos/sub/b.txt"), "nested");
        TestDevice.write(new File(root, "beta.jpg"), "01234567890123456789");
        new File(root, "report.txt").setLastModified(3_000_000L);
        new File(root, "Photos").setLastModified(1_000_000L);
        new File(root, "beta.jpg").setLastModified(2_000_000L);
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

    @Test
    public void listsTheStorageRootLargestFirstAndSortsByNameAndDate() {
        assertEquals("3 items", ((TextView) home.findViewById(R.id.tv_files_count)).getText().toString());
        assertEquals(Arrays.asList("Photos", "beta.jpg", "report.txt"), names());

        home.findViewById(R.id.ll_files_sort).performClick();
        TestDevice.clickPopupMenuItem("Name");
        assertEquals(Arrays.asList("beta.jpg", "Photos", "report.txt"), names());

        home.findViewById(R.id.ll_files_sort).performClick();
        TestDevice.clickPopupMenuItem("Date");
        assertEquals(Arrays.asList("report.txt", "beta.jpg", "Photos"), names());
    }
}
