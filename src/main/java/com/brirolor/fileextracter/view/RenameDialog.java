/*
 * Shows an edit field prefilled with the current name and renames the file or folder in place when
 * the first button is pressed, while the second button only closes the dialog. onCreate splits a
 * file's name into the editable part and its extension, and the click handler joins the typed text
 * back onto that extension in the same parent folder. After each attempt a toast reports the
 * outcome and the listener receives the FileCls given to setFileCls.
 */
package com.brirolor.fileextracter.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.fileextracter.R;
import com.brirolor.fileextracter.listeners.RenameFileListener;
import com.brirolor.fileextracter.model.FileCls;
import com.brirolor.fileextracter.util.GAException;

import java.io.File;

/**
 * Renames the file behind a FileCls within its own folder. setFileCls must be called before show,
 * because onCreate and the rename button both read mFile.
 */
public class RenameDialog extends Dialog {

  EditText filename;
  File mFile;
  String extension, directory;
  Button rename_action1, rename_action2;
  FileCls fileCls;
  private Context mContext;
  RenameFileListener renameFileListener;

  public RenameDialog(Context context, RenameFileListener renameFileListener) {
    super(context);
    this.mContext = context;
    this.renameFileListener = renameFileListener;
  }

  public void setTitle(CharSequence title) {
    super.setTitle(title);
  }

  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.rename_dialog);
    try {
      filename = findViewById(R.id.filename_edittext);
      rename_action1 = findViewById(R.id.rename_action1);
      rename_action2 = findViewById(R.id.rename_action2);
      rename_action1.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          try {
            String fname = filename.getText().toString();
            if (!fname.isEmpty()) {
              boolean renamed = false;
              File to = null;
              // A file keeps its extension, so "report.pdf" renamed to "notes" becomes "notes.pdf"
              // in the same folder. A folder takes the typed text as its whole new name.
              if (mFile.isFile()) {
                to = new File(directory, fname + extension);
                renamed = mFile.renameTo(to);
              }
              if (mFile.isDirectory()) {
                to = new File(directory + "/" + fname);
                renamed = mFile.renameTo(to);
              }
              // renamed stays false when mFile is neither a file nor a directory, so a missing
              // path reports "Failure".
              if (renamed) {
                Toast toast = Toast.makeText(mContext, "Success", Toast.LENGTH_SHORT);
                toast.show();
              } else {
                Toast toast = Toast.makeText(mContext, "Failure", Toast.LENGTH_SHORT);
                toast.show();
              }
            } else {
              Toast toast = Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT);
              toast.show();
            }
            // The dialog closes and the listener is called after every attempt, including an empty
            // name or a failed rename; only a thrown exception skips them.
            dismiss();
            cancel();
            if (renameFileListener != null) {
              renameFileListener.onRenameFileCompleted(fileCls);
            }
          } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(mContext, e);
          }
        }

      });

      rename_action2.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          dismiss();
          cancel();
        }

      });

      // For "a.tar.gz" the last dot is at index 5, so extension becomes ".gz" and the field shows
      // "a.tar". The click handler later appends that same extension. extension stays unset for
      // folders, whose branch never reads it.
      directory = mFile.getParent();
      if (mFile.isFile()) {
        int index = mFile.getName().lastIndexOf('.');
        // files without an extension keep their whole name
        if (index < 0) {
          index = mFile.getName().length();
        }
        extension = mFile.getName().substring(index);
        String name = mFile.getName().substring(0, index);
        filename.setText(name);
      }
      if (mFile.isDirectory()) {
        filename.setText(mFile.getName());
      }
    } catch (Exception e) {
      e.printStackTrace();
      GAException.trackException(mContext, e);
    }
  }

  private void setFile(File file) {
    this.mFile = file;
  }

  public void setFileCls(FileCls fileCls) {
    this.fileCls = fileCls;
    // The path is rebuilt from parent path and name with a "/" separator, and mFile stays null
    // until this runs.
    setFile(new File(fileCls.getStrParentPath() + "/" + fileCls.getStrName()));
  }
}
