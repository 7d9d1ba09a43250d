package com.brirolor.fileextracter.model;

/**
 * One listed file or folder: its name, the folder it sits in, its size as text and in bytes, the
 * number of entries of a folder, and its last modified time as text and in milliseconds.
 */
public class FileCls {

    private String strName;
    private String strParentPath;
    private String strSize;
    private long lSize;
    private int items;
    private String lastModifiedTime;
    private long lastModified;
    private boolean selected;

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrParentPath() {
        return strParentPath;
    }

    public void setStrParentPath(String strParentPath) {
        this.strParentPath = strParentPath;
    }

    public String getStrSize() {
        return strSize;
    }

    public void setStrSize(String strSize) {
        this.strSize = strSize;
    }

    public long getlSize() {
        return lSize;
    }

    public void setlSize(long lSize) {
        this.lSize = lSize;
    }

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The parent path and the name joined with "/", as the rest of the app builds it.
     */
    public String getFilePath() {
        return strParentPath + "/" + strName;
    }
}
