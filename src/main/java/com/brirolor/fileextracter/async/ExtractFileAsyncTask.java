/*
 * Unpacks one archive, described by a FileCls, on a background thread behind a spinner dialog that
 * can't be cancelled. The files go into a folder beside the archive named after it without its
 * last extension. The constructor rebuilds the archive path, and doInBackground creates the target
 * folder, runs ZipHelper.unzip and sets status from isZipError. onPostExecute shows a toast and
 * passes the FileCls and the archive File to the listener.
 */
package com.brirolor.fileextracter.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brirolor.fileextracter.helper.ZipHelper;
import com.brirolor.fileextracter.listeners.ExtractFileListener;
import com.brirolor.fileextracter.model.FileCls;
import com.brirolor.fileextracter.util.GAException;

import java.io.File;

public class ExtractFileAsyncTask extends AsyncTask<String, Void, Void> {

    private Context context;
    private FileCls fileCls;
    private File mFile;
    private ProgressDialog mPageLoadDialog;
    private boolean status = false;
    private ExtractFileListener extractFileListener;

    public ExtractFileAsyncTask(Context context, FileCls fileCls) {

        this.context = context;
        this.fileCls = fileCls;

        // Built once, from the parent path plus "/" plus the name, and reused by both
        // doInBackground and onPostExecute.
        mFile = new File(fileCls.getStrParentPath() + "/" + fileCls.getStrName());
    }

    public void setExtractFileListener(ExtractFileListener extractFileListener) {

        this.extractFileListener = extractFileListener;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        try {

            mPageLoadDialog = new ProgressDialog(context);
            mPageLoadDialog.setMessage("Extracting files from Zip Archive. Please Wait...");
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

            ZipHelper zipHelper = new ZipHelper();

            // Example: /sdcard/a/photos.zip unzips into /sdcard/a/photos, and x.tar.gz into x.tar.
            // A name with no dot makes lastIndexOf return -1, so substring throws and the task
            // reports failure.
            File dir = new File(mFile.getParentFile().getPath() + "/" + mFile.getName().substring(0, mFile.getName().lastIndexOf(".")));

            // mkdirs runs only when the folder is missing or the path is a plain file; an existing
            // folder is reused, so its contents are kept.
            if (dir.isFile() || !dir.exists())
                dir.mkdirs();

            zipHelper.unzip(mFile.getAbsolutePath(), dir);

            // status becomes true only when unzip reports no error; any exception leaves it false.
            if (!zipHelper.isZipError()) {

                status = true;
            }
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

            // The listener is called whatever the outcome, so it receives the archive even when
            // extraction failed.
            if (extractFileListener != null)
                extractFileListener.onExtractionCompleted(fileCls, mFile);
        } catch (Exception e) {

            e.printStackTrace();
            GAException.trackException(context, e);
        }
    }
}
