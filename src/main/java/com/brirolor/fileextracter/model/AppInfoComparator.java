package com.brirolor.fileextracter.model;

import java.util.Comparator;

/**
 * Orders apps by sortType: 0 = name (A to Z, ignoring case), 1 = size (largest first), 2 = date
 * (newest first).
 */
public class AppInfoComparator implements Comparator<AppInfo> {

    private final int sortType;

    public AppInfoComparator(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int compare(AppInfo first, AppInfo second) {
        switch (sortType) {
            case 1:
                return Long.compare(second.getlSize(), first.getlSize());
            case 2:
                return Long.compare(second.getLastModified(), first.getLastModified());
            default:
                return first.getAppName().compareToIgnoreCase(second.getAppName());
        }
    }
}
