/*
 * Lists one directory's entries as FileCls records on a background thread behind a spinner dialog,
 * then returns them sorted to the GetFilesListener. doInBackground takes the folder path from the
 * first execute argument. getFiles fills in each entry's name, parent path, readable and numeric
 * sizes, item count and modified time, then sorts the list with FileClsComparator using the sortBy
 * value given to the constructor. onPostExecute closes the dialog and hands the result to the
 * listener, which may receive null.
 */
package com.brirolor.fileextracter.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brirolor.fileextracter.model.FileCls;
import com.brirolor.fileextracter.model.FileClsComparator;
import com.brirolor.fileextracter.util.GAException;
import com.brirolor.fileextracter.util.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class GetFilesAsyncTask extends AsyncTask<String, Void, Void> {

    public static final String TAG = "GetFilesAsyncTask";
    private Context context;
    private ProgressDialog mPageLoadDialog;
    private GetFilesListener getFilesListener;
    private String folderName;
    /**
     * The empty default is replaced by whatever getFiles returns, which can be null.
     */
    private ArrayList<FileCls> filesList = new ArrayList<>();
    /**
     * Passed unchanged to FileClsComparator, which defines what each value means.
     */
    private int sortBy;

    public GetFilesAsyncTask(Context context, GetFilesListener getFilesListener, int sortBy) {

        this.context = context;
        this.getFilesListener = getFilesListener;
        this.sortBy = sortBy;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        try {

            mPageLoadDialog = new ProgressDialog(context);
            mPageLoadDialog.setMessage("Loading. Please Wait...");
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

        // execute must be given at least one argument; calling it with none throws here on the
        // background thread.
        folderName = strings[0];

        filesList = getFiles(folderName);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(aVoid);
        try {

            mPageLoadDialog.dismiss();
            mPageLoadDialog.cancel();

            // Receives null when the path is not a directory or listing it threw.
            if (getFilesListener != null)
                getFilesListener.onLoadFiles(filesList);
        } catch (Exception e) {

            e.printStackTrace();
            GAException.trackException(context, e);
        }
    }

    /**
     * Returns an empty list for an empty directory, and null when the path is not a directory or
     * any step throws.
     */
    private ArrayList<FileCls> getFiles(String docPath) {

        try {

            ArrayList<FileCls> docList = new ArrayList<>();
            File f = new File(docPath);

            if (f.isDirectory()) {

                // File.list returns null when the directory can't be read, and Arrays.sort then
                // throws; the catch below turns that into a null result.
                String[] dirs = f.list();
                // Sorting by name first matters because Collections.sort is stable, so entries the
                // comparator treats as equal keep alphabetical order.
                Arrays.sort(dirs);

                for (String dir : dirs) {

                    FileCls fileCls = new FileCls();
                    fileCls.setStrName(dir);
                    fileCls.setStrParentPath(docPath);

                    File temp = new File(docPath + "/" + dir);

                    Log.d(TAG, "------------------" + temp.getPath());

                    fileCls.setStrSize(Utility.getReadableSize(temp));
                    fileCls.setlSize(Utility.dirSize(temp));

                    // The item count is set only for readable directories; plain files and
                    // folders that can't be listed give no list and keep FileCls's default.
                    String[] items = temp.list();
                    if (items != null)
                        fileCls.setItems(items.length);

                    Date date = new Date(temp.lastModified());
                    // Formats as month/day/year with a 12-hour clock and AM/PM marker, in the
                    // device locale.
                    String formattedDate = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault()).format(date);

                    fileCls.setLastModifiedTime(formattedDate);
                    // lastModified returns 0 when the file can't be read, so such entries carry a
                    // time of zero.
                    fileCls.setLastModified(temp.lastModified());

                    docList.add(fileCls);
                }

                Collections.sort(docList, new FileClsComparator(sortBy));

                return docList;
            }
        } catch (Exception e) {

            e.printStackTrace();
            Log.d(TAG, "------------------" + e.getMessage());
            GAException.trackException(context, e);
        }

        return null;
    }

    /**
     * Called from onPostExecute, so the implementation runs on the UI thread.
     */
    public interface GetFilesListener {

        void onLoadFiles(ArrayList<FileCls> filesList);
    }
}
