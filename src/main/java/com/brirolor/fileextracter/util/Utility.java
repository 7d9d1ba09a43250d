package com.brirolor.fileextracter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Preferences, network state, toasts, file sizes and device ids used across the app.
 */
public class Utility {

    private static final String PREFERENCES_NAME = "FileExtracterPreferences";
    private static final String[] SIZE_UNITS = new String[]{"KB", "MB", "GB", "TB"};

    private final Context context;
    private final SharedPreferences preferences;

    public Utility(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public String getFromPreferences(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getFromPreferences(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void saveInPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveInPreferences(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Readable size of a file, or of everything below a folder: "512 B", "1.50 KB", "2.00 MB".
     */
    public static String getReadableSize(File file) {
        long size = dirSize(file);
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f %s", value, SIZE_UNITS[unit]);
    }

    /**
     * Bytes of a file, or the sum of the files below a folder. An unreadable folder counts as empty.
     */
    public static long dirSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    /**
     * An id that stays the same for a device, made from its build properties and serial.
     */
    public static String getUniquePsuedoID() {
        String deviceDescription = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + getBuildSerial();
        return UUID.nameUUIDFromBytes(deviceDescription.getBytes()).toString();
    }

    /**
     * The hardware serial; from API 26 it needs READ_PHONE_STATE, and without it Build.UNKNOWN is
     * returned.
     */
    public static String getBuildSerial() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }
}
