package com.brirolor.fileextracter.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.brirolor.fileextracter.R;
import com.brirolor.fileextracter.model.AppInfo;
import com.brirolor.fileextracter.model.AppInfoComparator;
import com.brirolor.fileextracter.provider.GenericFileProvider;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Utility class to provide various methods to manage any app on the device such as install, uninstall, open in play store, generate signature etc.
 */

public class AppManagerUtil {

    /**
     * Method to generate signature for any given app package name.
     * This method use sha algorithm.
     *
     * @param context      context
     * @param packageName package name of any app
     * @return signature of that app.
     */
    public static ArrayList<String> getApplicationSignature(Context context, String packageName) {

        // Failures are only printed, so the caller gets an empty or partial list and never an
        // exception.
        ArrayList<String> signaturesList = new ArrayList<>();
        Signature[] sigArr;
        try {
            // API for above or equal to 28
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo sig;
                try {
                    sig = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                    // With several signers, the current signers are listed. With one signer, the
                    // certificate history is used, and it can hold more than one entry after key
                    // rotation.
                    if (sig.hasMultipleSigners()) {
                        sigArr = sig.getApkContentsSigners();
                        for (Signature signature : sigArr) {
                            MessageDigest md;
                            // "SHA" selects SHA-1, which gives 20 bytes and so 40 hex characters
                            // per certificate.
                            md = MessageDigest.getInstance("SHA");
                            md.update(signature.toByteArray());
                            String currentSignature = bytesToHex(md.digest());
                            signaturesList.add(currentSignature);
                        }
                    } else {
                        sigArr = sig.getSigningCertificateHistory();
                        for (Signature signature : sigArr) {
                            MessageDigest md;
                            md = MessageDigest.getInstance("SHA");
                            md.update(signature.toByteArray());
                            String currentSignature = bytesToHex(md.digest());
                            signaturesList.add(currentSignature);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // API for below 28
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                sigArr = packageInfo.signatures;
                for (Signature signature : sigArr) {
                    MessageDigest md;
                    md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    String currentSignature = bytesToHex(md.digest());
                    signaturesList.add(currentSignature);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signaturesList;
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255 and prints as "FF"
            // instead of giving a negative index.
            int v = bytes[j] & 0xFF;
            // The high nibble comes first, so 0x0A prints as "0A".
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static final String TAG = "";

    /**
     * Method to get all list of packge/app which are installed in the device.
     *
     * @param context       context
     * @param isSystemApp : It filters out the user installed apps only by default.. Set true to include system apps also.
     * @return list of installed packages/apps.
     */
    public static ArrayList<AppInfo> getPackages(Context context, boolean isSystemApp, int sortType) {
        // get a list of installed apps.
        ArrayList<AppInfo> packages = getInstalledApps(context, isSystemApp, sortType);
        int iAppSize = packages.size();
        for (int i = 0; i < iAppSize; i++) {
            Log.e(TAG, i + ", " + packages.get(i).toString());
        }
        return packages;
    }

    /**
     * @param context       context
     * @param isSysteminstalled If true then app will not be filtered on the basis of app is installed by user or as system,
     *                          otherwise it will only return user installed apps
     * @return list of installed packages/apps
     */
    private static ArrayList<AppInfo> getInstalledApps(Context context, boolean isSysteminstalled, int sortType) {
        PackageManager packageManager = context.getPackageManager();

        ArrayList<AppInfo> installedApps = new ArrayList<>();
        List<PackageInfo> packs = packageManager.getInstalledPackages(0);

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo packageInfo = packs.get(i);
            // Non-system apps are always kept, and system apps only when the flag is true. Updated
            // system apps still carry FLAG_SYSTEM, so they are excluded as well.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (isSysteminstalled)) {
                // unfiltered list of apps. Only have displayed system apps if the
                // bool flag is set to true.
                AppInfo app = new AppInfo();

                // Size and modification time come from the base APK file at publicSourceDir, not
                // from the app's data.
                File mFile = new File(packageInfo.applicationInfo.publicSourceDir);
                app.setApkPath(packageInfo.applicationInfo.publicSourceDir);
                app.setStrSize(Utility.getReadableSize(mFile));
                app.setlSize(Utility.dirSize(mFile));
                app.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                app.setPackageName(packageInfo.packageName);
                app.setVersionName(packageInfo.versionName);
                app.setVersionCode(packageInfo.versionCode);
                app.setAppIcon(packageInfo.applicationInfo.loadIcon(packageManager));

                Date lastModDate = new Date(mFile.lastModified());
                // The pattern gives a 12-hour time with an AM/PM marker in the device locale.
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());
                String dateString = formatter.format(lastModDate);
                app.setLastModifiedTime(dateString);
                // File.lastModified() returns 0 when the file cannot be read.
                app.setLastModified(mFile.lastModified());

                installedApps.add(app);
            }
        }

        // sort according to the given sort type
        Collections.sort(installedApps, new AppInfoComparator(sortType));

        return installedApps;
    }

    /**
     * Method to open an app :
     * If the app can be launched, this method launches it, otherwise it opens
     * the app's details page in the play store.
     *
     * @param context     context
     * @param packagename packagename of app to open
     */

    public static void openApp(Context context, String packagename) {
        if (context != null) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packagename);

                // Packages without a launcher activity open the store details page instead. If no
                // app handles market links, the exception is caught and nothing opens.
                if (intent == null) {
                    // Bring user to the market
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packagename));
                }

                // Required because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to ask user to uninstall given package.
     * @param context      context
     * @param packagename packagename of app to uninstall
     */
    public static void uninstallApp(Context context, String packagename) {
        if (context != null) {
            try {
                Uri packageUri = Uri.parse("package:" + packagename);
                // The system asks the user to confirm, and this call returns before any uninstall
                // happens.
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                context.startActivity(uninstallIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to open device settings so that user can enable/disable/clear cache/clear data for/of given package
     *
     * @param context      context
     * @param packageName package name of app for which action needs to be performed
     */
    public static void openAppSettings(Context context, String packageName) {
        if (context != null) {
            try {
                //Open the specific App Info page:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);

            } catch (ActivityNotFoundException anfe) {
                //Open the generic Apps page:
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Method to share any app with others.
     * To share app, this makes a copy of the apk in the app's Backup folder and sends it via a chosen app
     *
     * @param context      context
     * @param packageInfo apk file to send
     */
    public static void shareApp(Context context, AppInfo packageInfo) {

        // Example name: "Notes_v_1.2(12).apk" in <external storage>/<app_name>/Backup, with any '/'
        // of the label made '_'. backupApp builds the same name, so sharing reuses and replaces an
        // earlier backup of that version.
        File destinationFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_name) + "/Backup", packageInfo.getAppName().replace('/', '_') + "_v_" + packageInfo.getVersionName() + "(" + packageInfo.getVersionCode() + ").apk");
        FileUtils.copyFile(new File(packageInfo.getApkPath()), destinationFile);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        // The authority must match the one declared for GenericFileProvider in the manifest, and
        // the Backup folder must be covered by its paths.
        share.putExtra(Intent.EXTRA_STREAM, GenericFileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider",   destinationFile));
        // Lets the receiving app read the content URI without storage permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(share, "Share app via"));
    }

    /**
     * Backup any app to backup folder of device/sdcard
     *
     * @param context context
     * @param info apk file to save
     */
    public static void backupApp(Context context, AppInfo info) {

        File destinationFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.app_name) + "/Backup", info.getAppName().replace('/', '_') + "_v_" + info.getVersionName() + "(" + info.getVersionCode() + ").apk");
        FileUtils.copyFile(new File(info.getApkPath()), destinationFile);
        Toast.makeText(context, "Saved :)", Toast.LENGTH_SHORT).show();
    }
}
