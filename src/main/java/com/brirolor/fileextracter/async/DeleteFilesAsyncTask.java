/*
 * Deletes the selected entries of a FileCls list on a background thread behind a spinner dialog
 * that can't be cancelled, then shows a toast and hands the same list back to the listener. Each
 * selected entry's path is rebuilt as its parent path plus "/" plus its name. Directories go
 * through deleteFolder and plain files through File.delete. status is overwritten for every item
 * handled, so the toast reflects only the last selected entry that existed, or failure if an
 * exception was thrown.
 */
package com.brirolor.fileextracter.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brirolor.fileextracter.listeners.DeleteFilesListListener;
import com.brirolor.fileextracter.model.FileCls;
import com.brirolor.fileextracter.util.GAException;

import java.io.File;
import java.util.ArrayList;

public class DeleteFilesAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ProgressDialog mPageLoadDialog;
    private ArrayList<FileCls> files;
    /**
     * Stays false when no entry is selected or none of the selected paths exist, so the toast then
     * says Failed.
     */
    private boolean status = false;
    private DeleteFilesListListener deleteFilesListListener;

    public DeleteFilesAsyncTask(Context context, ArrayList<FileCls> files) {

        this.context = context;
        this.files = files;
    }

    public void setDeleteFilesListListener(DeleteFilesListListener deleteFilesListListener) {

        this.deleteFilesListListener = deleteFilesListListener;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        try {

            mPageLoadDialog = new ProgressDialog(context);
            mPageLoadDialog.setMessage("Deleting selected files. Please Wait...");
            mPageLoadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mPageLoadDialog.setCancelable(false);
            mPageLoadDialog.show();
        } catch (Exception e) {

            e.printStackTrace();
            GAException.trackException(context, e);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {

            // Example: three selected files where the first delete fails and the other two succeed
            // end with status true; the reverse order ends with false.
            for (int i = 0; i < files.size(); i++) {

                // Unselected entries and paths that no longer exist are skipped without touching
                // status.
                if (!files.get(i).isSelected())
                    continue;

                File file = new File(files.get(i).getStrParentPath() + "/" + files.get(i).getStrName());

                if (!file.exists())
                    continue;

                if (file.isDirectory()) {

                    status = deleteFolder(file);
                } else {

                    if (file.delete())
                        status = true;
                    else
                        status = false;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Any exception reports failure even if earlier items were already deleted.
            status = false;
            GAException.trackException(context, e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(aVoid);
        try {

            mPageLoadDialog.dismiss();
            mPageLoadDialog.cancel();

            if (status)
                Toast.makeText(context, "Successful", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();

            // The list is passed back unchanged, including entries whose files were just deleted.
            if (deleteFilesListListener != null)
                deleteFilesListListener.onDeleteFilesListCompleted(files);
        } catch (Exception e) {

            e.printStackTrace();
            GAException.trackException(context, e);
        }
    }

    /**
     * File.delete succeeds on a directory only when it is empty, so a direct delete is tried first
     * and the children are cleared only if it fails. A child that won't delete directly is
     * recursed into, which empties it and then removes it. The method returns true if the folder
     * is gone, and also if at least one direct child was deleted on its first attempt, even when
     * the folder itself remains.
     */
    private boolean deleteFolder(File dir) {

        boolean deleted = false;
        boolean childDeleted = false;
        deleted = dir.delete();
        if (!deleted) {
            // listFiles returns null when the directory can't be listed; the loop then throws, and
            // doInBackground catches it and sets status to false.
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.delete()) childDeleted = true;
                else deleteFolder(file);
            }
            deleted = dir.delete();
            if (childDeleted && !deleted) deleted = true;
        }
        return deleted;
    }
}
