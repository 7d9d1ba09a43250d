package com.brirolor.fileextracter.model;

import java.util.Comparator;

/**
 * Orders files by sortBy: 0 = name (A to Z, ignoring case), 1 = size (largest first), 2 = date
 * (newest first).
 */
public class FileClsComparator implements Comparator<FileCls> {

    private final int sortBy;

    public FileClsComparator(int sortBy) {
        this.sortBy = sortBy;
    }

    @Override
    public int compare(FileCls first, FileCls second) {
        switch (sortBy) {
            case 1:
                return Long.compare(second.getlSize(), first.getlSize());
            case 2:
                return Long.compare(second.getLastModified(), first.getLastModified());
            default:
                return first.getStrName().compareToIgnoreCase(second.getStrName());
        }
    }
}
