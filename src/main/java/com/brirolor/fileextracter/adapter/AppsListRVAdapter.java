/*
 * Binds each AppInfo in the given list to a row showing its icon, name, version, size and date.
 * Row taps and menu choices are wired through bindRowMenu with the app options menu. The list is
 * kept by reference, so a caller that sorts or changes it must notify the adapter for the rows to
 * follow.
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

import com.brirolor.fileextracter.R;
import com.brirolor.fileextracter.model.AppInfo;

import java.util.ArrayList;

/**
 * Rows of the Apps tab, each with the app's options menu: open, settings, backup, share and
 * uninstall.
 */
public class AppsListRVAdapter extends OptionsMenuRVAdapter<AppsListRVAdapter.AppViewHolder> {

    private final Context context;
    private final ArrayList<AppInfo> appsList;

    public AppsListRVAdapter(Context context, ArrayList<AppInfo> appsList) {
        this.context = context;
        this.appsList = appsList;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout's params are read.
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.apps_list_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        AppInfo appInfo = appsList.get(position);
        holder.ivLogo.setImageDrawable(appInfo.getAppIcon());
        holder.tvLabel.setText(appInfo.getAppName());
        // Version name followed by the code in parentheses, e.g. "2.1 (21)".
        holder.tvVersion.setText(appInfo.getVersionName() + " (" + appInfo.getVersionCode() + ")");
        holder.tvSize.setText(appInfo.getStrSize());
        holder.tvDate.setText(appInfo.getLastModifiedTime());

        // Listeners are set again on every bind and read the holder's current adapter position, so
        // a recycled row reports the item it now shows.
        bindRowMenu(holder, holder.ivMenuOptions, R.menu.menu_app_options);
    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {

        final ImageView ivLogo;
        final TextView tvLabel;
        final TextView tvVersion;
        final TextView tvSize;
        final TextView tvDate;
        final ImageView ivMenuOptions;

        AppViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvLabel = itemView.findViewById(R.id.tv_label);
            tvVersion = itemView.findViewById(R.id.tv_version);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvDate = itemView.findViewById(R.id.tv_date);
            ivMenuOptions = itemView.findViewById(R.id.iv_menu_options);
        }
    }
}
