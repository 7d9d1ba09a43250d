/*
 * Shows the contents of one folder, whose path comes from the BROWSE_FOLDER intent extra, and lets
 * the user act on its entries. onCreate wires the toolbar, the folder-path popup menu and the
 * share and delete icons, then starts GetFilesAsyncTask, whose result comes back through
 * onLoadFiles to build the list adapter. The adapter and this activity share one checked-state
 * map, so onItemChecked can switch between the delete and share icons. Deleting goes through a
 * confirmation dialog and DeleteFilesAsyncTask, and onDeleteFilesListCompleted reopens this screen
 * on the parent folder. A repeating handler task closes the screen if external storage stops being
 * reachable.
 */
package com.brirolor.fileextracter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brirolor.fileextracter.async.DeleteFilesAsyncTask;
import com.brirolor.fileextracter.async.GetFilesAsyncTask;
import com.brirolor.fileextracter.helper.AnalyticsHelper;
import com.brirolor.fileextracter.listeners.DeleteFilesListListener;
import com.brirolor.fileextracter.listeners.OnItemCheckedListener;
import com.brirolor.fileextracter.model.FileCls;
import com.brirolor.fileextracter.util.AdsManagerUtil;
import com.brirolor.fileextracter.util.GAException;
import com.brirolor.fileextracter.util.Utility;
import com.brirolor.fileextracter.view.UnzipMenuDialog;
import com.brirolor.fileextracter.view.ZipMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FileListViewActivity extends AppCompatActivity implements OnItemCheckedListener, GetFilesAsyncTask.GetFilesListener, DeleteFilesListListener {
    TextView currentDir;
    FileListAdapter listAdapter;
    ArrayList<FileCls> filesList;
    ImageView ivDelete, ivShare;

    Utility utility;
    private ListView mListView = null;
    Context mContext = null;
    private String foldername;
    /**
     * Integer keys mapped to Boolean checked flags; the same map object is handed to
     * FileListAdapter in onLoadFiles, so changes the adapter makes are visible here without
     * copying.
     */
    private HashMap<Integer, Boolean> hashMap = new HashMap<>();
    private FrameLayout adContainerView;

    boolean bAdFromExit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list_layout);
        try {
            mContext = this;
            utility = new Utility(mContext);

            currentDir = findViewById(R.id.current_folder);

            mListView = findViewById(R.id.list_view);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            try {
                Drawable dr = ContextCompat.getDrawable(this, R.drawable.ic_back);
                if (dr != null) {
                    dr.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
                getSupportActionBar().setHomeAsUpIndicator(dr);
            } catch (Exception e) {
                e.printStackTrace();
                GAException.trackException(FileListViewActivity.this, e);
            }

            ImageView ivFolderPathOptions = findViewById(R.id.iv_menu_options);
            ivFolderPathOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(view.getContext(), view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_folder_path_actions, popup.getMenu());
                    popup.setOnMenuItemClickListener(
                            new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    // The parent path is computed on every menu click, whichever
                                    // item was chosen, and is only used by the folder-up action.
                                    File fsubFolder = new File(foldername);
                                    String npath = fsubFolder.getParentFile().getAbsolutePath();
                                    int itemId = menuItem.getItemId();
                                    if (itemId == R.id.menu_copy_path) {
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("Copy", foldername);
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(mContext, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                                    } else if (itemId == R.id.menu_folder_up) {
                                        // Folder-up opens a new instance of this screen on the
                                        // parent path rather than reloading this one. For example,
                                        // "/storage/emulated/0" gives "/storage/emulated", length
                                        // above 1, so it opens; a folder directly under the root
                                        // gives "/", length 1, so a toast is shown instead.
                                        try {
                                            if (npath.length() > 1) {
                                                Intent detailintent = new Intent(FileListViewActivity.this, FileListViewActivity.class);
                                                detailintent.putExtra("BROWSE_FOLDER", npath);
                                                startActivity(detailintent);
                                            } else {
                                                Toast.makeText(FileListViewActivity.this, "Unable to browse root folder", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            GAException.trackException(FileListViewActivity.this, e);
                                        }
                                    } else if (itemId == R.id.menu_share_path) {
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, foldername);
                                        sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                                        sendIntent.setType("text/plain");
                                        startActivity(Intent.createChooser(sendIntent, "Share via..."));
                                    }
                                    return true;
                                }
                            });

                    popup.show();
                }
            });

            // The share icon sends app promotion text, not a file; onItemChecked hides it while
            // any entry is checked.
            ivShare = findViewById(R.id.action_share_icon);
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Now zip unzip files. Remove files to be deleted easily with smart memory app - " +
                                getString(R.string.app_name) + " at https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                        sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share via..."));
                        AnalyticsHelper.getInstance(FileListViewActivity.this).TrackEvent("App Share", "App Share Icon", "App Share Icon Clicked", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GAException.trackException(FileListViewActivity.this, e);
                    }
                }
            });
            // Hidden at start because nothing is checked yet; onItemChecked shows it once the
            // shared map holds a true value.
            ivDelete = findViewById(R.id.action_delete_icon);
            ivDelete.setVisibility(View.GONE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // filesList is whatever onLoadFiles last stored, so it is still null if
                        // the listing has not arrived yet.
                        showDeleteConfirmDialog(FileListViewActivity.this, filesList, FileListViewActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GAException.trackException(FileListViewActivity.this, e);
                    }
                }
            });

            System.gc();

            // BROWSE_FOLDER is the only input this screen needs; the splash screen and the delete
            // and folder-up paths all pass a folder path under this key.
            Bundle extras = getIntent().getExtras();
            foldername = extras.getString("BROWSE_FOLDER");
            if (foldername != null) {
                currentDir.setText(foldername);
                // The listing is loaded off the main thread on the pool executor; the adapter is
                // only created later in onLoadFiles, where the empty-folder case is also handled.
                GetFilesAsyncTask getFilesAsyncTask = new GetFilesAsyncTask(this, this, 1);
                getFilesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, foldername);
            } else {
                Toast.makeText(this, "Empty folder", Toast.LENGTH_SHORT).show();
                FileListViewActivity.this.finish();
            }

            // Runs the storage check right away, and the runnable then reschedules itself every 15
            // seconds until onDestroy removes it.
            handler.post(checkSDCardRunnable);
            if (listAdapter != null) {
                if (listAdapter.getCount() <= 0) {
                    Toast.makeText(this, "This folder is Empty", Toast.LENGTH_SHORT).show();
                    FileListViewActivity.this.finish();
                }
            }

            AdsManagerUtil.showCountedFullScreenAds(this);
        } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(FileListViewActivity.this, e);
        }

        // Banner setup sits outside the try block, so it still runs when any step above throws.
        adContainerView = findViewById(R.id.ad_view_container);
        AdsManagerUtil.showAdaptiveBannerAds(this, adContainerView);
    }

    /**
     * Static so another screen can reuse it with its own list and listener; only the positive
     * button starts deletion, and the listener is attached before the task runs so the completion
     * callback is delivered.
     */
    public static void showDeleteConfirmDialog(Context context, ArrayList<FileCls> filesList, DeleteFilesListListener deleteFilesListListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Confirm Delete");
        alert.setMessage("Are you sure you want to delete selected files?");
        alert.setPositiveButton("Yes. Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    DeleteFilesAsyncTask deleteFilesAsyncTask = new DeleteFilesAsyncTask(context, filesList);
                    deleteFilesAsyncTask.setDeleteFilesListListener(deleteFilesListListener);
                    deleteFilesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    dialog.dismiss();
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                    GAException.trackException(context, e);
                }
            }
        });
        alert.setNegativeButton("No. Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        AlertDialog alertD = alert.create();
        alertD.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-rescheduling storage check; without this the handler would keep posting
        // it after the screen is gone.
        handler.removeCallbacks(checkSDCardRunnable);

    }

    /**
     * Tries to create the download directory under external storage and reports whether it exists
     * afterwards; a directory that already exists also counts as present.
     */
    public boolean checkSDCardisThere() {
        boolean isSDCardThere = false;
        File file = new File(Environment.getExternalStorageDirectory() + "/download/");
        file.mkdirs();
        if (file.exists()) {
            isSDCardThere = true;
        }

        return isSDCardThere;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.getInstance(this).TrackScreenStarted("File List");
    }

    @Override
    protected void onStop() {
        AnalyticsHelper.getInstance(this).TrackScreenStopped("File List");
        super.onStop();
    }

    private Handler handler = new Handler();
    // Closes the screen when external storage is gone, re-checking every 15 seconds until the
    // screen is destroyed
    Runnable checkSDCardRunnable = new Runnable() {
        @Override
        public void run() {
            if (!checkSDCardisThere()) {
                finish();
            }
            handler.postDelayed(this, 15000);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Both arguments are ignored: the icons depend only on whether any entry in the shared map is
     * currently true, so unchecking one of two checked items keeps the delete icon shown.
     */
    @Override
    public void onItemChecked(int position, boolean isChecked) {
        if (hashMap.containsValue(true)) {
            ivDelete.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.GONE);
            ivShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFiles(ArrayList<FileCls> filesList) {
        if (filesList == null || filesList.isEmpty()) {
            Toast.makeText(this, "This directory is empty!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.filesList = filesList;
        listAdapter = new FileListAdapter(this, this.filesList, hashMap);
        listAdapter.setOnItemCheckedListener(this);
        mListView.setAdapter(listAdapter);
        mListView.setTextFilterEnabled(true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View array_view, final int index, long id) {
                try {
                    AnalyticsHelper.getInstance(FileListViewActivity.this).TrackEvent("File List Screen", "File List Item", "File List Item Clicked", null);
                    // The path is rebuilt from the displayed folder text plus the row's label
                    // instead of from filesList, while the dialogs below receive
                    // filesList.get(index); both refer to the same entry only while the list order
                    // matches the rows.
                    File file = new File(currentDir.getText().toString() + "/" + ((TextView) array_view.findViewById(R.id.tv_label)).getText());

                    // Directories always get the zip menu; both checks run, but a path cannot be
                    // both a directory and a file.
                    if (file.isDirectory()) {
                        ZipMenuDialog dialogZip = new ZipMenuDialog(mContext, FileListViewActivity.this);
                        dialogZip.setTitle("Select Your Action : ");
                        dialogZip.setFileCls(filesList.get(index));
                        dialogZip.show();
                    }
                    if (file.isFile()) {
                        // Sorting reorders the shared static array in place, which has no effect
                        // on the result because the loop only looks for any matching suffix.
                        String[] types = FileTypes.ziptypes;
                        Arrays.sort(types);
                        boolean flag = false;

                        for (String temptype : types) {

                            // endsWith is case sensitive, which is why both cases are listed:
                            // "data.ZIP" matches, but "data.Zip" does not and falls through to the
                            // zip menu.
                            if (file.getName().endsWith(temptype)) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            UnzipMenuDialog dialog = new UnzipMenuDialog(mContext, FileListViewActivity.this);
                            dialog.setTitle("Select Your Action : ");
                            dialog.setFileCls(filesList.get(index));
                            dialog.show();
                        } else {
                            ZipMenuDialog dialogZip = new ZipMenuDialog(mContext, FileListViewActivity.this);
                            dialogZip.setTitle("Select Your Action : ");
                            dialogZip.setFileCls(filesList.get(index));
                            dialogZip.show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GAException.trackException(FileListViewActivity.this, e);
                }
            }
        });
    }

    @Override
    public void onDeleteFilesListCompleted(ArrayList<FileCls> filesList) {
        FileListViewActivity.this.finish();
        Intent detailintent = new Intent(FileListViewActivity.this, FileListViewActivity.class);
        File fsubFolder = new File(filesList.get(0).getStrParentPath());
        detailintent.putExtra("BROWSE_FOLDER", fsubFolder.getAbsolutePath());
        startActivity(detailintent);
    }
}
