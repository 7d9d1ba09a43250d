/*
 * Binds a list of FileCls entries to recycled rows showing name, size, an item-count or date line,
 * an icon and a selection checkbox. getView fills each row, choosing the icon by whether the path
 * is a regular file and whether its name ends with an entry of FileTypes.ziptypes. The caller's
 * HashMap and each FileCls's selected flag are kept in step by position, both when a row is bound
 * and when its checkbox changes, and the optional OnItemCheckedListener is told of each change.
 */
package com.brirolor.fileextracter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.fileextracter.listeners.OnItemCheckedListener;
import com.brirolor.fileextracter.model.FileCls;
import com.brirolor.fileextracter.util.GAException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class FileListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<FileCls> files;
    /**
     * Owned by the caller and written here; keys are list positions, values the checked state.
     */
    HashMap<Integer, Boolean> hashMap;
    OnItemCheckedListener onItemCheckedListener;

    public FileListAdapter(Context context, ArrayList<FileCls> files, HashMap<Integer, Boolean> hashMap) {
        this.context = context;
        this.files = files;
        this.hashMap = hashMap;
    }

    /**
     * Here allows to implement a ViewHolder pattern sample
     */
    class ViewHolder {
        TextView tvFileName;
        CheckBox cbSelect;
        TextView tvSize;
        TextView tvItems;
        ImageView ivIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is stored as the row's tag, so recycled rows skip the findViewById lookups.
        ViewHolder holder;
        try {
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.file_list_item, parent, false);

                holder.tvFileName = convertView.findViewById(R.id.tv_label);
                holder.tvSize = convertView.findViewById(R.id.tv_size);
                holder.tvItems = convertView.findViewById(R.id.tv_items);
                holder.ivIcon = convertView.findViewById(R.id.iv_logo);
                holder.cbSelect = convertView.findViewById(R.id.cb_select_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String strName = files.get(position).getStrName();
            holder.tvFileName.setText(strName);

            // Anything that is not a regular file, including a path that does not exist, takes the
            // folder branch below.
            File f = new File(files.get(position).getStrParentPath() + "/" + strName);

            if (f.isFile()) {
                String[] zipTypes = FileTypes.ziptypes;
                // Sorts the shared array in place on every bind; the suffix test below gives the
                // same answer in any order.
                Arrays.sort(zipTypes);

                boolean bZip = false;
                for (String zipExt : zipTypes) {
                    // Case-sensitive suffix match: if the array held "zip", "a.zip" would match
                    // but "A.ZIP" would not.
                    if (f.getName().endsWith(zipExt)) {
                        bZip = true;
                        break;
                    }
                }

                if (bZip) {
                    holder.ivIcon.setImageResource(R.drawable.archiever);
                } else {
                    holder.ivIcon.setImageResource(R.drawable.unknown_icon);
                }

                holder.tvItems.setText(String.format(Locale.getDefault(), "%s", files.get(position).getLastModifiedTime()));
            } else {
                holder.tvItems.setText(String.format(Locale.getDefault(), "%d items | %s", files.get(position).getItems(), files.get(position).getLastModifiedTime()));
                holder.ivIcon.setImageResource(R.drawable.folder_icon);
            }

            holder.tvSize.setText(files.get(position).getStrSize());

            // A new listener is installed on every bind, replacing the one left by the row's
            // previous position.
            holder.cbSelect.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag holds the position this row is bound to; unboxing would throw if the
                    // tag were missing.
                    int getPosition = (Integer) buttonView.getTag();

                    files.get(getPosition).setSelected(buttonView.isChecked());
                    hashMap.put(getPosition, buttonView.isChecked());

                    if (onItemCheckedListener != null) {
                        onItemCheckedListener.onItemChecked(position, buttonView.isChecked());
                    }
                }
            });

            // Must come before setChecked, since setChecked can fire the listener above, which
            // reads this tag.
            holder.cbSelect.setTag(position);
            holder.cbSelect.setChecked(files.get(position).isSelected());

            // Records state for every bound row, even when setChecked did not change anything.
            hashMap.put(position, files.get(position).isSelected());

        } catch (Exception e) {
            e.printStackTrace();
            GAException.trackException(context, e);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such guard and would throw.
        if (this.files != null) {
            return this.files.size();
        } else {
            return 0;
        }
    }

    @Override
    public FileCls getItem(int position) {
        return this.files.get(position);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified only by position, so ids change when the list is reordered.
        return position;
    }
}
