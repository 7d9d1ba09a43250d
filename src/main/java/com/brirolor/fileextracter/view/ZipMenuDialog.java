/*
 * Offers four actions on a file or folder: open or browse, compress, delete and rename. The first
 * button's label and its click branch on whether mFile is a file, sending files to openFile and
 * folders to a new listing. Compression runs as a background task that writes the zip next to the
 * source, while delete and rename hand off to the confirm dialog and RenameDialog. The dialog is
 * the listener for compression, deletion and renaming, and each completion finishes the host
 * activity and reopens FileListViewActivity at the relevant folder.
 */
package com.brirolor.fileextracter.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brirolor.fileextracter.FileListViewActivity;
import com.brirolor.fileextracter.R;
import com.brirolor.fileextracter.async.CompressFileAsyncTask;
import com.brirolor.fileextracter.listeners.CompressFileListener;
import com.brirolor.fileextracter.listeners.DeleteFilesListListener;
import com.brirolor.fileextracter.listeners.RenameFileListener;
import com.brirolor.fileextracter.model.FileCls;
import com.brirolor.fileextracter.provider.GenericFileProvider;
import com.brirolor.fileextracter.util.GAException;

import java.io.File;
import java.util.ArrayList;

/**
 * Menu for a file or folder: open or browse, compress, delete and rename. setFileCls must be
 * called before show, because onCreate reads mFile. A null here is caught by the outer catch and
 * leaves every button without a listener.
 */
public class ZipMenuDialog extends Dialog implements CompressFileListener, DeleteFilesListListener, RenameFileListener {

  File mFile;
  Button zip_action1, zip_action2, zip_action3, zip_action4;
  private Context mContext;
  Activity mActivity;
  FileCls fileCls;

  public ZipMenuDialog(Context context, Activity activity) {
    super(context);
    this.mContext = context;
    this.mActivity = activity;
  }

  public void setTitle(CharSequence title) {
    super.setTitle(title);
  }

  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.zip_menu_list);
    try {
      zip_action1 = findViewById(R.id.zip_action1);
      zip_action2 = findViewById(R.id.zip_action2);
      zip_action3 = findViewById(R.id.zip_action3);
      zip_action4 = findViewById(R.id.zip_action4);
      // Only files relabel the first and third buttons, and folders keep the text from the layout.
      if (mFile.isFile()) {
        zip_action1.setText("Open File");
      }
      if (mFile.isFile()) {
        zip_action3.setText("Delete File");
      }

      zip_action1.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          try {
            // Files go to an external viewer through openFile, and folders open a new listing
            // rooted at their absolute path.
            if (mFile.isFile()) {
              openFile(getContext(), mFile.getPath());
            } else {
              Intent intent = new Intent(mContext, FileListViewActivity.class);
              intent.putExtra("BROWSE_FOLDER", mFile.getAbsolutePath());
              mContext.startActivity(intent);
            }
            dismiss();
            cancel();
          } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(mActivity, e);
          }
        }
      });

      zip_action2.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          try {
            File file = new File(mFile.getAbsolutePath());
            String fileName = mFile.getName();
            // The archive name drops only the last extension and lands next to the source.
            // "photo.jpg" gives "photo.zip", "a.tar.gz" gives "a.tar.zip", and the folder "docs"
            // gives "docs.zip". A leading dot is kept, so ".profile" gives ".profile.zip".
            if(mFile.getName().lastIndexOf(".") > 0) {
              fileName = mFile.getName().substring(0, mFile.getName().lastIndexOf("."));
            }

            // The archive path joins the source's parent folder with the derived name, so
            // compressing "/sdcard/docs" writes "/sdcard/docs.zip".
            File compress_file = new File(mFile.getParent() + "/" + fileName + ".zip");
            try {
              // The source and target both go to the constructor, the source path is also the
              // execute argument, and the task runs on the shared thread pool with this dialog set
              // to receive onCompressionCompleted.
              CompressFileAsyncTask compressFileAsyncTask = new CompressFileAsyncTask(mActivity, file, compress_file);
              compressFileAsyncTask.setCompressFileListener(ZipMenuDialog.this);
              compressFileAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file.getAbsolutePath());
            } catch (Exception e) {
              e.printStackTrace();
              GAException.trackException(mActivity, e);
            }
            // The dialog closes even when the task fails to start, because the inner catch handles
            // that error first.
            dismiss();
            cancel();
          } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(mActivity, e);
          }
        }

      });

      zip_action3.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // This dialog closes before the confirm dialog opens, and the selected entry goes in a
          // one-item list with this dialog passed as listener.
          dismiss();
          cancel();
          try {
            ArrayList<FileCls> fileClses = new ArrayList<>();
            fileCls.setSelected(true);
            fileClses.add(fileCls);
            FileListViewActivity.showDeleteConfirmDialog(mActivity, fileClses, ZipMenuDialog.this);
          } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(mActivity, e);
          }
        }
      });

      zip_action4.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          dismiss();
          cancel();
          try {
            // RenameDialog gets this dialog as its listener, which ties its completion to
            // onRenameFileCompleted below.
            RenameDialog alert = new RenameDialog(mContext, ZipMenuDialog.this);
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

  /**
   * Tries to delete folder. If that fails, it deletes the direct children, hands each child that
   * can't be deleted to a recursive call whose result is ignored, then retries the folder. Returns
   * true when the folder or any direct child was removed, so a true result can mean only a child
   * went.
   */
  private boolean deleteFolder(File folder) {
    boolean flag = false;
    boolean deleted = folder.delete();
    if (!deleted) {
      File[] files = folder.listFiles();
      for (File file : files) {
        if (file.delete()) {
          flag = true;
        } else {
          deleteFolder(file);
        }
      }
      if (folder.delete()) {
        flag = true;
      }
    } else {
      flag = true;
    }
    return flag;
  }

  /**
   * Starts an ACTION_VIEW intent for the file at path through the app's FileProvider, choosing a
   * MIME type from the path's ending, and does nothing for a null path. Endings match only
   * all-lowercase or all-uppercase, so "clip.Mp4" falls through to the last branch with no type.
   */
  public static void openFile(Context context, String path) {
    if (path != null) {
      try {
        File file = new File(path);
        // The authority is the package name plus ".fileprovider" and must match the app's declared
        // provider; otherwise getUriForFile throws and the catch shows the toast.
        Uri uri = GenericFileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
        if (path.endsWith(".apk") || path.endsWith(".APK")) {
          Intent mIntent = new Intent(Intent.ACTION_VIEW);
          mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
          mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          // Read permission on the content URI is granted so the receiving app can open it.
          mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          context.startActivity(mIntent);
        } else if (path.endsWith(".txt") || path.endsWith(".TXT") || path.endsWith(".xml") || path.endsWith(".XML")
          || path.endsWith(".log") || path.endsWith(".LOG") || path.endsWith(".srt") || path.endsWith(".SRT")
          || path.endsWith(".smi") || path.endsWith(".SMI")) {
          Intent mIntent = new Intent(Intent.ACTION_VIEW);
          mIntent.setDataAndType(uri, "text/plain");
          mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          context.startActivity(mIntent);
        } else if (path.endsWith(".mp3") || path.endsWith(".MP3") || path.endsWith(".amr") || path.endsWith(".AMR")
          || path.endsWith(".wav") || path.endsWith(".WAV") || path.endsWith(".mpa") || path.endsWith(".MPA")
          || path.endsWith(".wma") || path.endsWith(".WMA") || path.endsWith(".aac") || path.endsWith(".AAC")) {
          Intent mIntent = new Intent(Intent.ACTION_VIEW);
          mIntent.setDataAndType(uri, "audio/*");
          mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          context.startActivity(mIntent);
        } else if (path.endsWith(".mp4") || path.endsWith(".MP4") || path.endsWith(".3gp") || path.endsWith(".3GP")
          || path.endsWith(".avi") || path.endsWith(".AVI") || path.endsWith(".mkv") || path.endsWith(".MKV")) {
          Intent mIntent = new Intent(Intent.ACTION_VIEW);
          mIntent.setDataAndType(uri, "video/*");
          mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          context.startActivity(mIntent);
        } else if (path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".JPEG")
          || path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".gif") || path.endsWith(".GIF")
          || path.endsWith(".bmp") || path.endsWith(".BMP")) {
          Intent mIntent = new Intent(Intent.ACTION_VIEW);
          mIntent.setDataAndType(uri, "image/*");
          mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          context.startActivity(mIntent);
        } else if (path.endsWith(".pdf") || path.endsWith(".PDF")) {
          Intent mIntent = new Intent(Intent.ACTION_VIEW);
          mIntent.setDataAndType(uri, "application/pdf");
          // The PDF branch sets NO_HISTORY in place of NEW_TASK, so the viewer activity is not
          // kept in the back stack once the user leaves it.
          mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
          mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          context.startActivity(mIntent);
        } else {
          // Unknown endings send the URI with no MIME type and no NEW_TASK flag, leaving the
          // system to resolve a handler from the URI alone.
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          context.startActivity(intent);
        }
      } catch (Exception e) {
        // Any failure shows this same toast, including an ActivityNotFoundException when no app
        // handles the intent.
        Toast.makeText(context, "App not found", Toast.LENGTH_SHORT).show();
        e.printStackTrace();
        GAException.trackException(context, e);
      }
    }
  }

  @Override
  public void onCompressionCompleted(File extractedFilePath, File compressedFilePath) {
    mActivity.finish();
    Intent intent = new Intent(mActivity, FileListViewActivity.class);
    // The listing reopens at the folder holding the source item, which is where the archive was
    // written.
    intent.putExtra("BROWSE_FOLDER", extractedFilePath.getParentFile().getAbsolutePath());
    mActivity.startActivity(intent);
  }

  @Override
  public void onDeleteFilesListCompleted(ArrayList<FileCls> fileClsArrayList) {
    mActivity.finish();
    Intent intent = new Intent(mActivity, FileListViewActivity.class);
    // The listing restarts at the parent of the first entry, which from the delete button is the
    // only entry.
    intent.putExtra("BROWSE_FOLDER", new File(fileClsArrayList.get(0).getStrParentPath()).getAbsolutePath());
    mActivity.startActivity(intent);
  }

  @Override
  public void onRenameFileCompleted(FileCls fileCls) {
    mActivity.finish();
    Intent intent = new Intent(mContext, FileListViewActivity.class);
    // Joining parent path and name and taking getParent returns the parent folder, so the listing
    // opens where the item was renamed.
    intent.putExtra("BROWSE_FOLDER", new File(fileCls.getStrParentPath() + "/" + fileCls.getStrName()).getParent());
    mContext.startActivity(intent);
  }
}
