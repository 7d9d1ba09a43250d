/*
 * Shows the installed apps in a vertical list with a count label, lets the user re-sort that list
 * from a popup, and sends each row's menu choice to an AppManagerUtil action for that app's
 * package. onCreateView inflates the layout. onViewCreated binds the list and count views, then
 * loads the apps and wires the sort control. The list, its adapter and the current sort key are
 * shared fields: loading fills them once, sorting reorders the list in place, and the row menu
 * reads from it by position.
 */
package com.brirolor.fileextracter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.fileextracter.R;
import com.brirolor.fileextracter.adapter.AppsListRVAdapter;
import com.brirolor.fileextracter.listeners.OnItemClickListener;
import com.brirolor.fileextracter.listeners.OnMenuOptionsClickListener;
import com.brirolor.fileextracter.model.AppInfo;
import com.brirolor.fileextracter.model.AppInfoComparator;
import com.brirolor.fileextracter.util.AppManagerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AppsManagerFragment extends Fragment
        implements OnItemClickListener, OnMenuOptionsClickListener {
    public static final String TAG = "AppsManagerFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apps_manager, container, false);
    }

    private RecyclerView recyclerView;
    private TextView tvCount;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_apps_list);
        tvCount = view.findViewById(R.id.tv_apps_count);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Must run after recyclerView and tvCount are assigned above, because loadAppsList uses
        // both. The app list is fetched here directly, not on a background task.
        loadAppsList();

        ImageView ivAppsSort = view.findViewById(R.id.iv_apps_sort);
        LinearLayout llAppsSort = view.findViewById(R.id.ll_apps_sort);
        llAppsSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole sort row takes the click, but the popup is anchored to the sort icon
                // so it opens next to that icon.
                androidx.appcompat.widget.PopupMenu menu = new androidx.appcompat.widget.PopupMenu(v.getContext(), ivAppsSort);
                menu.getMenuInflater().inflate(R.menu.menu_apps_sort, menu.getMenu());
                menu.setOnMenuItemClickListener(new androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // 0 = name, 1 = size, 2 = date
                        switch (item.getItemId()) {
                            case R.id.menu_name:
                                sortAndUpdateList(0);
                                break;
                            case R.id.menu_size:
                                sortAndUpdateList(1);
                                break;
                            case R.id.menu_date:
                                sortAndUpdateList(2);
                                break;
                        }
                        // Returns true for any item, including an id not in the switch, so every
                        // click counts as handled.
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    private AppsListRVAdapter appsListRVAdapter;
    ArrayList<AppInfo> appsList;
    /**
     * The initial key, 0, is passed to getPackages on load. After that, only sortAndUpdateList
     * changes it.
     */
    int sortBy = 0;
    private void loadAppsList() {
        appsList = AppManagerUtil.getPackages(getContext(), false, sortBy);
        appsListRVAdapter = new AppsListRVAdapter(getContext(), appsList);
        appsListRVAdapter.setOnItemClickListener(this);
        appsListRVAdapter.setOnMenuOptionsClickListener(this);
        recyclerView.setAdapter(appsListRVAdapter);
        // The default locale formats the number, so 42 apps shows as "42 apps installed" with the
        // user's digits.
        tvCount.setText(String.format(Locale.getDefault(), "%d apps installed", appsList.size()));
    }

    private void sortAndUpdateList(int sortBy) {
        // Stored so that any later loadAppsList call fetches in the order the user last picked.
        this.sortBy = sortBy;
        // Sorts appsList in place and then has the adapter rebind every row, so the list is not
        // fetched again.
        Collections.sort(appsList, new AppInfoComparator(sortBy));
        appsListRVAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions at or past the end of appsList are ignored.
        if(position < appsList.size()) {
            // Clicks the row's own options icon, so tapping the row opens the same menu as tapping
            // the icon.
            view.findViewById(R.id.iv_menu_options).performClick();
        }
    }

    @Override
    public void onMenuOptionsClicked(MenuItem item, int position) {
        if(position < appsList.size()) {
            // The position indexes appsList directly, so the list order has to match the order the
            // rows are shown in. Sorting appsList itself keeps the two in step.
            AppInfo appInfo = appsList.get(position);
            switch (item.getItemId()) {
                case R.id.menu_app_open:
                    AppManagerUtil.openApp(getContext(), appInfo.getPackageName());
                    break;
                case R.id.menu_app_settings:
                    AppManagerUtil.openAppSettings(getContext(), appInfo.getPackageName());
                    break;
                case R.id.menu_app_backup:
                    AppManagerUtil.backupApp(getContext(), appInfo);
                    break;
                case R.id.menu_app_share:
                    AppManagerUtil.shareApp(getContext(), appInfo);
                    break;
                case R.id.menu_app_uninstall:
                    AppManagerUtil.uninstallApp(getContext(), appInfo.getPackageName());
                    break;
            }
        }
    }
}
