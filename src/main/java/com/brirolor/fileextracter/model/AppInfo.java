/*
 * Plain holder for one installed app, filled through setters and read by the apps list and
 * AppInfoComparator. Size and date are each kept in two separate fields. strSize and
 * lastModifiedTime are display text, while lSize and lastModified are the numbers that
 * AppInfoComparator sorts by. Setting one form never updates the other, so callers must set both.
 */
package com.brirolor.fileextracter.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app: its APK file, size, label, package, version, icon and the APK's last
 * modified time as text and in milliseconds.
 */
public class AppInfo {

    private String apkPath;
    private String strSize;
    /**
     * AppInfoComparator sorts by this number, largest first; strSize plays no part in ordering.
     */
    private long lSize;
    private String appName;
    private String packageName;
    private String versionName;
    private int versionCode;
    private Drawable appIcon;
    private String lastModifiedTime;
    /**
     * AppInfoComparator's date order uses this value, newest first, and ignores lastModifiedTime.
     */
    private long lastModified;

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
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

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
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

    @Override
    public String toString() {
        // Null fields print as "null". Example: "alpha Reader (com.example.alpha) 2.1 (21), "
        // followed by the size, the date and the APK path.
        return appName + " (" + packageName + ") " + versionName + " (" + versionCode + "), " + strSize
                + ", " + lastModifiedTime + ", " + apkPath;
    }
}
