/*
 * Callback with the file entry once a rename has completed.
 */
package com.brirolor.fileextracter.listeners;

import com.brirolor.fileextracter.model.FileCls;

public interface RenameFileListener {

    void onRenameFileCompleted(FileCls fileCls);
}
