/*
 * Binds each FileCls to a row. Each row's icon, second text line and options menu are chosen by
 * the entry's kind: a folder on disk, a file whose name ends in one of FileTypes.ziptypes, or any
 * other file. Taps and menu choices go through bindRowMenu, which reports positions in the list
 * given at construction. That list is kept by reference, not copied.
 */
package com.brirolor.fileextracter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.fileextracter.FileTypes;
import com.brirolor.fileextracter.R;
import com.brirolor.fileextracter.model.FileCls;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the Files tab. Each row's options menu depends on the entry: a zip file, a folder or
 * any other file.
 */
public class FilesListRVAdapter extends OptionsMenuRVAdapter<FilesListRVAdapter.FileViewHolder> {

    private final Context context;
    private final ArrayList<FileCls> filesList;

    public FilesListRVAdapter(Context context, ArrayList<FileCls> filesList) {
        this.context = context;
        this.filesList = filesList;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.files_list_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        FileCls fileCls = filesList.get(position);
        holder.tvLabel.setText(fileCls.getStrName());
        holder.tvSize.setText(fileCls.getStrSize());

        int menuRes;
        // The file system is checked at bind time, so a path that is missing or is not a folder
        // takes the file branch.
        if (new File(fileCls.getFilePath()).isDirectory()) {
            holder.ivLogo.setImageResource(R.drawable.folder_icon);
            // Folders show the entry count and the date, e.g. "12 items | " followed by the date
            // text; the default locale formats the count.
            holder.tvItems.setText(String.format(Locale.getDefault(), "%d items | %s", fileCls.getItems(), fileCls.getLastModifiedTime()));
            menuRes = R.menu.menu_folder_options;
        } else {
            boolean bZip = false;
            // endsWith is case-sensitive, so a name that differs from an extension only in letter
            // case is not treated as an archive.
            for (String zipExt : FileTypes.ziptypes) {
                if (fileCls.getStrName().endsWith(zipExt)) {
                    bZip = true;
                    break;
                }
            }
            holder.ivLogo.setImageResource(bZip ? R.drawable.archiever : R.drawable.unknown_icon);
            // Plain files and archives show only the date, with no item count.
            holder.tvItems.setText(fileCls.getLastModifiedTime());
            menuRes = bZip ? R.menu.menu_zip_file_options : R.menu.menu_file_options;
        }

        // The menu resource differs from row to row, so it is passed on each bind rather than
        // fixed for the whole adapter.
        bindRowMenu(holder, holder.ivMenuOptions, menuRes);
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {

        final ImageView ivLogo;
        final TextView tvLabel;
        final TextView tvSize;
        final TextView tvItems;
        final ImageView ivMenuOptions;

        FileViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvLabel = itemView.findViewById(R.id.tv_label);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvItems = itemView.findViewById(R.id.tv_items);
            ivMenuOptions = itemView.findViewById(R.id.iv_menu_options);
        }
    }
}
