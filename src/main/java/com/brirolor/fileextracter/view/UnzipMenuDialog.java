/*
 * Offers four actions on an archive and, once an action completes, finishes the host activity and
 * reopens FileListViewActivity at the affected folder. The dialog itself is the listener for
 * extraction, deletion and renaming, so the async task and the follow-up dialogs are wired back
 * into its three completion methods. setFileCls stores the FileCls and builds mFile from its
 * parent path and name.
 */
package com.brirolor.fileextracter.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brirolor.fileextracter.FileListViewActivity;
import com.brirolor.fileextracter.R;
import com.brirolor.fileextracter.async.ExtractFileAsyncTask;
import com.brirolor.fileextracter.listeners.DeleteFilesListListener;
import com.brirolor.fileextracter.listeners.ExtractFileListener;
import com.brirolor.fileextracter.listeners.RenameFileListener;
import com.brirolor.fileextracter.model.FileCls;
import com.brirolor.fileextracter.util.GAException;

import java.io.File;
import java.util.ArrayList;

/**
 * Menu for an archive: extract, browse (always shows a toast), delete and rename. setFileCls must
 * be called before any button is pressed, since the handlers read fileCls and mFile.
 */
public class UnzipMenuDialog extends Dialog implements DeleteFilesListListener, RenameFileListener, ExtractFileListener {

    File mFile;
    Button unzip_action1, unzip_action2, unzip_action3, unzip_action4;
    private Context mContext;
    Activity mActivity;
    FileCls fileCls;

    public UnzipMenuDialog(Context context, Activity activity) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
    }

    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.unzip_menu_list);
        try {
            unzip_action1 = findViewById(R.id.unzip_action1);
            unzip_action2 = findViewById(R.id.unzip_action2);
            unzip_action3 = findViewById(R.id.unzip_action3);
            unzip_action4 = findViewById(R.id.unzip_action4);

            unzip_action1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        // Extraction runs on the shared thread pool rather than the serial
                        // executor, so it can overlap other AsyncTasks. The archive's absolute
                        // path is the task's only argument, and this dialog is set to receive
                        // onExtractionCompleted.
                        ExtractFileAsyncTask extractFileAsyncTask = new ExtractFileAsyncTask(mActivity, fileCls);
                        extractFileAsyncTask.setExtractFileListener(UnzipMenuDialog.this);
                        extractFileAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        GAException.trackException(mActivity, e);
                    }
                    // Closing comes after the try, so the dialog goes away even when starting the
                    // task throws.
                    dismiss();
                    cancel();
                }

            });

            unzip_action2.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Toast toast = Toast.makeText(mContext, "Unable to Browse File. Try again later.", Toast.LENGTH_SHORT);
                    toast.show();

                    dismiss();
                    cancel();
                }

            });

            unzip_action3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // This dialog closes first, then the entry is marked selected and put in a
                        // one-item list for the confirm dialog, with this dialog passed as its
                        // listener.
                        dismiss();
                        cancel();

                        ArrayList<FileCls> fileClses = new ArrayList<>();
                        fileCls.setSelected(true);
                        fileClses.add(fileCls);
                        FileListViewActivity.showDeleteConfirmDialog(mActivity, fileClses, UnzipMenuDialog.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        GAException.trackException(mActivity, ex);
                    }
                }
            });
            unzip_action4.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        dismiss();
                        cancel();
                        // The rename dialog gets this dialog as its listener, which ties its
                        // completion to onRenameFileCompleted below.
                        RenameDialog alert = new RenameDialog(mContext, UnzipMenuDialog.this);
                        alert.setTitle("Enter new file name : ");
                        alert.setFileCls(fileCls);
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        GAException.trackException(mActivity, e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(mActivity, e);
        }
    }


    private void setFile(File file) {
        this.mFile = file;
    }

    public void setFileCls(FileCls fileCls) {
        this.fileCls = fileCls;
        setFile(new File(fileCls.getStrParentPath() + "/" + fileCls.getStrName()));
    }

    @Override
    public void onDeleteFilesListCompleted(ArrayList<FileCls> fileClsArrayList) {
        // The host activity is finished and a fresh listing starts at the parent folder of the
        // first entry, which from the delete button is the only entry.
        mActivity.finish();
        Intent intent = new Intent(mActivity, FileListViewActivity.class);
        intent.putExtra("BROWSE_FOLDER", new File(fileClsArrayList.get(0).getStrParentPath()).getAbsolutePath());
        mActivity.startActivity(intent);
    }

    @Override
    public void onRenameFileCompleted(FileCls fileCls) {
        mActivity.finish();
        Intent intent = new Intent(mContext, FileListViewActivity.class);
        // Joining parent path and name and then taking getParent yields the folder again: parent
        // "/sdcard/Download" with name "a.zip" gives "/sdcard/Download".
        intent.putExtra("BROWSE_FOLDER", new File(fileCls.getStrParentPath() + "/" + fileCls.getStrName()).getParent());
        mContext.startActivity(intent);
    }

    @Override
    public void onExtractionCompleted(FileCls fileCls, File extract_file) {
        mActivity.finish();
        Intent intent = new Intent(mActivity, FileListViewActivity.class);
        // The listing reopens at the folder that contains extract_file, as reported by the
        // extraction task.
        intent.putExtra("BROWSE_FOLDER", extract_file.getParent());
        mActivity.startActivity(intent);
    }

}
