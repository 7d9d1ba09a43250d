/*
 * Lists the files found under the external storage root, fetched on a background task, and offers
 * actions on each one: extract, open, rename, zip, delete, or browse a folder. onCreateView starts
 * the scan. The result comes back through onLoadFiles, which replaces the shared list and adapter
 * and updates the count. Each action that changes files on disk (extract, rename, delete, zip)
 * starts a fresh full scan when it completes, so the list is rebuilt rather than patched. The
 * sortBy field links the sort popup to the scans: a choice reorders the current list and is also
 * passed to every later scan.
 */
package com.brirolor.fileextracter.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.fileextracter.FileListViewActivity;
import com.brirolor.fileextracter.R;
import com.brirolor.fileextracter.adapter.FilesListRVAdapter;
import com.brirolor.fileextracter.async.CompressFileAsyncTask;
import com.brirolor.fileextracter.async.ExtractFileAsyncTask;
import com.brirolor.fileextracter.async.GetFilesAsyncTask;
import com.brirolor.fileextracter.listeners.CompressFileListener;
import com.brirolor.fileextracter.listeners.DeleteFilesListListener;
import com.brirolor.fileextracter.listeners.ExtractFileListener;
import com.brirolor.fileextracter.listeners.OnItemClickListener;
import com.brirolor.fileextracter.listeners.OnMenuOptionsClickListener;
import com.brirolor.fileextracter.listeners.RenameFileListener;
import com.brirolor.fileextracter.model.FileCls;
import com.brirolor.fileextracter.model.FileClsComparator;
import com.brirolor.fileextracter.util.AdsManagerUtil;
import com.brirolor.fileextracter.util.GAException;
import com.brirolor.fileextracter.view.DividerItemDecoration;
import com.brirolor.fileextracter.view.RenameDialog;
import com.brirolor.fileextracter.view.ZipMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FilesManagerFragment extends Fragment implements GetFilesAsyncTask.GetFilesListener, OnItemClickListener, OnMenuOptionsClickListener {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_manager, container, false);
        // The scan starts before onViewCreated has bound recyclerView and tvCount. onLoadFiles
        // uses both, so the asynchronous result has to arrive after onViewCreated has run.
        getFilesList();
        return view;
    }

    private RecyclerView recyclerView;
    private TextView tvCount;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_files_list);
        tvCount = view.findViewById(R.id.tv_files_count);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider));

        ImageView ivFilesSort = view.findViewById(R.id.iv_files_sort);
        LinearLayout llFilesSort = view.findViewById(R.id.ll_files_sort);
        llFilesSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.widget.PopupMenu menu = new androidx.appcompat.widget.PopupMenu(v.getContext(), ivFilesSort);
                menu.getMenuInflater().inflate(R.menu.menu_files_sort, menu.getMenu());
                menu.setOnMenuItemClickListener(new androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // 0 = name, 1 = size, 2 = date
                        switch (item.getItemId()) {
                            case R.id.menu_name:
                                sortAndUpdateList(0);
                                break;
                            case R.id.menu_size:
                                sortAndUpdateList(1);
                                break;
                            case R.id.menu_date:
                                sortAndUpdateList(2);
                                break;
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    /**
     * Stays null until a scan returns at least one file, and is set back to null by any empty or
     * null result.
     */
    private FilesListRVAdapter filesListRVAdapter;
    private ArrayList<FileCls> filesList;
    /**
     * Starts at 1, so by the popup's mapping the first scan asks for size order.
     */
    private int sortBy = 1;

    private void sortAndUpdateList(int sortBy) {
        // Kept even when nothing can be sorted yet, so the next scan, such as the one after a
        // rename, uses the chosen key.
        this.sortBy = sortBy;
        // The list is loaded asynchronously and may not be shown yet
        if (filesList == null || filesListRVAdapter == null) {
            return;
        }
        Collections.sort(filesList, new FileClsComparator(sortBy));
        filesListRVAdapter.notifyDataSetChanged();
    }

    private void getFilesList() {
        // The scan root is the absolute path of the external storage directory, passed as the
        // task's only parameter.
        final String searchArea = Environment.getExternalStorageDirectory().getAbsolutePath();
        GetFilesAsyncTask getFilesAsyncTask = new GetFilesAsyncTask(getContext(), this, sortBy);
        // THREAD_POOL_EXECUTOR lets the scan run alongside the extract and zip tasks instead of
        // waiting behind them on AsyncTask's default serial executor.
        getFilesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{searchArea});
    }

    @Override
    public void onLoadFiles(ArrayList<FileCls> filesList) {
        // Replaced even when null or empty; only a non-empty result gets a new adapter, and
        // otherwise the old one is taken away with its rows.
        this.filesList = filesList;

        if (filesList != null && filesList.size() > 0) {
            filesListRVAdapter = new FilesListRVAdapter(getContext(), this.filesList);
            filesListRVAdapter.setOnItemClickListener(this);
            filesListRVAdapter.setOnMenuOptionsClickListener(this);
            recyclerView.setAdapter(filesListRVAdapter);
            // A result of 12 files shows "12 items".
            tvCount.setText(this.filesList.size() + " items");
        } else {
            filesListRVAdapter = null;
            recyclerView.setAdapter(null);
            tvCount.setText("0 items");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Row taps only forward to the row's options icon, for positions inside filesList.
        if(position < filesList.size()) {
            view.findViewById(R.id.iv_menu_options).performClick();
        }
    }

    @Override
    public void onMenuOptionsClicked(MenuItem item, int position) {
        if(position < filesList.size()) {
            FileCls selectedFile = filesList.get(position);
            switch (item.getItemId()) {
                // For extract, zip and delete, the ad call runs right after the action starts. It
                // does not wait for the action to finish.
                case R.id.menu_extract_zip_file_to_new_folder:
                    extractZipFile(selectedFile);
                    AdsManagerUtil.showCountedFullScreenAds(getContext());
                    break;
                case R.id.menu_open_file:
                    openFile(selectedFile);
                    break;
                case R.id.menu_browse_zip_file:
                    // Browsing a zip file performs no action here; it only shows this message.
                    Toast.makeText(getContext(), "Unable to Browse File. Try again later.", Toast.LENGTH_SHORT).show();
                    break;
                // The three rename ids share one handler, and the zip and delete ids below are
                // grouped the same way.
                case R.id.menu_rename_zip_file:
                case R.id.menu_rename_folder:
                case R.id.menu_rename_file:
                    renameFileOrFolder(selectedFile);
                    break;
                case R.id.menu_zip_folder:
                case R.id.menu_zip_file:
                    zipFileOrFolder(selectedFile);
                    AdsManagerUtil.showCountedFullScreenAds(getContext());
                    break;
                case R.id.menu_delete_zip_file:
                case R.id.menu_delete_folder:
                case R.id.menu_delete_file:
                    deleteFileOrFolder(selectedFile);
                    AdsManagerUtil.showCountedFullScreenAds(getContext());
                    break;
                case R.id.menu_open_folder:
                    openFolder(selectedFile);
                    break;
            }
        }
    }

    private void extractZipFile(FileCls selectedFile) {
        try {
            ExtractFileAsyncTask extractFileAsyncTask = new ExtractFileAsyncTask(getContext(), selectedFile);
            extractFileAsyncTask.setExtractFileListener(new ExtractFileListener() {
                @Override
                public void onExtractionCompleted(FileCls fileCls, File extractedDir) {
                    // Rescans everything so the extracted folder appears. The new scan applies the
                    // current sortBy.
                    getFilesList();
                }
            });
            // The file goes to the constructor, and its path is also passed as the task's single
            // parameter.
            extractFileAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{selectedFile.getFilePath()});
        } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(getContext(), e);
        }
    }

    private void openFile(FileCls selectedFile) {
        // The full path is rebuilt from the parent and the name. For example, parent
        // /storage/emulated/0/Download with name a.zip gives /storage/emulated/0/Download/a.zip.
        String path = selectedFile.getStrParentPath() + "/" + selectedFile.getStrName();
        ZipMenuDialog.openFile(getContext(), path);
    }

    private void renameFileOrFolder(FileCls selectedFile) {
        try {
            RenameDialog renameDialog = new RenameDialog(getContext(), new RenameFileListener() {
                @Override
                public void onRenameFileCompleted(FileCls newFileCls) {
                    getFilesList();
                }
            });
            // The dialog is given the file before it is shown.
            renameDialog.setFileCls(selectedFile);
            renameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(getContext(), e);
        }
    }

    private void deleteFileOrFolder(FileCls selectedFile) {
        try {
            ArrayList<FileCls> selectedFiles = new ArrayList<>();
            // The file is flagged as selected and wrapped in a one-element list, the form that
            // showDeleteConfirmDialog takes.
            selectedFile.setSelected(true);
            selectedFiles.add(selectedFile);

            FileListViewActivity.showDeleteConfirmDialog(getContext(), selectedFiles, new DeleteFilesListListener() {
                @Override
                public void onDeleteFilesListCompleted(ArrayList<FileCls> deletedFiles) {
                    getFilesList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(getContext(), e);
        }
    }

    private void zipFileOrFolder(FileCls fileToZip) {
        String path = fileToZip.getStrParentPath() + "/" + fileToZip.getStrName();
        File srcDir = new File(path);
        File zipFile;
        // Files lose their last extension: report.txt in /sdcard/Docs becomes
        // /sdcard/Docs/report.zip, and notes with no dot becomes notes.zip. A folder keeps its
        // whole name, so Photos becomes Photos.zip beside it.
        if(srcDir.isFile()) {
            String name = srcDir.getName();
            int dotIndex = name.lastIndexOf(".");
            // A leading dot is kept, so ".profile" gives ".profile.zip".
            String baseName = dotIndex > 0 ? name.substring(0, dotIndex) : name;
            // The path is always built as parent plus "/" plus name, so getParentFile has a
            // directory to return here.
            zipFile = new File(srcDir.getParentFile().getPath() + "/" + baseName + ".zip");
        } else {
            zipFile = new File(path + ".zip");
        }

        try {
            CompressFileAsyncTask compressFileAsyncTask = new CompressFileAsyncTask(getContext(), srcDir, zipFile);
            compressFileAsyncTask.setCompressFileListener(new CompressFileListener() {
                @Override
                public void onCompressionCompleted(File srcDir, File zipFile) {
                    // Rescans so the new archive shows up in the list.
                    getFilesList();
                }
            });
            // As with extraction, the source goes to the constructor and is also passed as the
            // task's single parameter. Any error during the compression itself happens later,
            // outside this try.
            compressFileAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{srcDir.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(getContext(), e);
        }
    }

    private void openFolder(FileCls selectedFile) {
        String path = selectedFile.getStrParentPath() + "/" + selectedFile.getStrName();
        Intent intent = new Intent(getContext(), FileListViewActivity.class);
        // Opens FileListViewActivity with the folder's full path in the BROWSE_FOLDER extra.
        intent.putExtra("BROWSE_FOLDER", path);
        startActivity(intent);
    }
}
