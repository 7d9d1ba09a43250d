package com.brirolor.fileextracter.adapter;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.fileextracter.listeners.OnItemClickListener;
import com.brirolor.fileextracter.listeners.OnMenuOptionsClickListener;

/**
 * A list whose rows report taps and open an options menu from their options view.
 */
public abstract class OptionsMenuRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private OnItemClickListener onItemClickListener;
    private OnMenuOptionsClickListener onMenuOptionsClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnMenuOptionsClickListener(OnMenuOptionsClickListener onMenuOptionsClickListener) {
        this.onMenuOptionsClickListener = onMenuOptionsClickListener;
    }

    /**
     * A tap on the row reports the row view and its position; a tap on the options view opens the
     * menu, and the item chosen is reported with the row's position.
     */
    void bindRowMenu(final VH holder, View optionsView, final int menuRes) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.inflate(menuRes);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (onMenuOptionsClickListener != null) {
                            onMenuOptionsClickListener.onMenuOptionsClicked(item, holder.getAdapterPosition());
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }
}
