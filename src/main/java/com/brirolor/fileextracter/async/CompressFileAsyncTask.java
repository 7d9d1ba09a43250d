/*
 * Zips a directory into an archive file on a background thread while a spinner dialog that can't
 * be cancelled blocks the screen. onPreExecute shows the dialog, and doInBackground calls
 * FolderCompresser.zipFolder and keeps its boolean in status. onPostExecute then reads status on
 * the UI thread to close the dialog, show a success or failure toast and notify the listener. The
 * arguments given to execute are ignored; the source folder and target archive come only from the
 * constructor.
 */
package com.brirolor.fileextracter.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brirolor.fileextracter.listeners.CompressFileListener;
import com.brirolor.fileextracter.util.FolderCompresser;
import com.brirolor.fileextracter.util.GAException;

import java.io.File;

public class CompressFileAsyncTask extends AsyncTask<String, Void, Void> {

    private Context context;
    private ProgressDialog mPageLoadDialog;
    private File directory;
    private File zip;
    /**
     * Starts false, so an exception thrown during zipping leaves the task reported as failed.
     */
    private boolean status = false;
    private CompressFileListener compressFileListener;

    public CompressFileAsyncTask(Context context, File directory, File zip) {

        this.context = context;
        this.directory = directory;
        this.zip = zip;
    }

    /**
     * The listener is read only in onPostExecute, so it must be set before the task finishes to be
     * called.
     */
    public void setCompressFileListener(CompressFileListener compressFileListener) {

        this.compressFileListener = compressFileListener;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        try {

            mPageLoadDialog = new ProgressDialog(context);
            mPageLoadDialog.setMessage("Adding files to Zip Archive. Please Wait...");
            mPageLoadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mPageLoadDialog.setCancelable(false);
            mPageLoadDialog.show();
        } catch (Exception e) {

            e.printStackTrace();
            GAException.trackException(context, e);
        }
    }

    @Override
    protected Void doInBackground(String... strings) {

        try {

            // If zipFolder throws, status keeps its false default and the failure toast is shown.
            status = FolderCompresser.zipFolder(directory.getPath(), zip.getAbsolutePath());
        } catch (Exception e) {

            e.printStackTrace();
            GAException.trackException(context, e);
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        super.onProgressUpdate(values);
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

            // The listener is called whether or not compression succeeded, so it must check the
            // result itself.
            if (compressFileListener != null)
                compressFileListener.onCompressionCompleted(directory, zip);
        } catch (Exception e) {

            e.printStackTrace();
            GAException.trackException(context, e);
        }
    }
}
