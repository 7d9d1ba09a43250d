/*
 * Callback receiving the list of files once a delete operation completes.
 */
package com.brirolor.fileextracter.listeners;

import com.brirolor.fileextracter.model.FileCls;

import java.util.ArrayList;

public interface DeleteFilesListListener {

    void onDeleteFilesListCompleted(ArrayList<FileCls> filesList);
}
