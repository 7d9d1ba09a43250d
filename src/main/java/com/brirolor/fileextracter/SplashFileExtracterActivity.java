/*
 * Entry screen that obtains storage access before sending the user on to the home screen.
 * getStoragePermission picks a path by API level: on 30 and up it asks for all-files access
 * through system settings and re-checks on return; on 23 to 29 it makes a runtime permission
 * request; below 23 it proceeds directly. Every granted path ends in launchHomeScreen, which waits
 * two seconds, opens HomeTabbedActivity on the external storage root and closes the splash. Each
 * run of the permission check also re-sends a stored device token to Firestore when the last send
 * is over a day old.
 */
package com.brirolor.fileextracter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirolor.fileextracter.activity.HomeTabbedActivity;
import com.brirolor.fileextracter.firebase.CloudFirestore;
import com.brirolor.fileextracter.helper.AnalyticsHelper;
import com.brirolor.fileextracter.util.GAException;
import com.brirolor.fileextracter.util.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashFileExtracterActivity extends AppCompatActivity {
	public static final String TAG = "SplashFleExtrtrActivity";
	Handler myHandler = new Handler();
	private String foldername;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		getStoragePermission();
	}

	/**
	 * Also called again from onActivityResult after the settings screen, so the dialog keeps
	 * reappearing until access is granted or the user cancels, which closes the app screen.
	 */
	private void getStoragePermission() {
		if (Build.VERSION.SDK_INT >= 30) {
			if (Environment.isExternalStorageManager()) {
				launchHomeScreen();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle("External storage permission is necessary");
				builder.setMessage("External storage permission is necessary to read and access all the " +
						"files and folder. Also, it will be required for the extraction of zip files, compression of files and folders and store them into external storage. " +
						"Please allow the external storage permission for this app. If not allowed, this app will not function properly.");
				builder.setPositiveButton("Okay. Let me allow...", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getStoragePermissionV30();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SplashFileExtracterActivity.this.finish();
					}
				});
				builder.create().show();
			}
		} else if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(SplashFileExtracterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				launchHomeScreen();
			} else {
				// Both permissions are requested together, but onRequestPermissionsResult only
				// inspects the first result, the write permission.
				requestPermissions(new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE
				}, 101);
			}
		} else {
			launchHomeScreen();
		}

		// Re-send the stored device token at most once a day
		Utility utility = new Utility(this);
		String deviceTokenUpdatedAt = utility.getFromPreferences("deviceTokenUpdatedAt", null);
		boolean updateDeviceToken = deviceTokenUpdatedAt == null || deviceTokenUpdatedAt.isEmpty();
		if (!updateDeviceToken) {
			long tokenUpdatedAt = Long.parseLong(deviceTokenUpdatedAt);
			long diff = System.currentTimeMillis() - tokenUpdatedAt;
			updateDeviceToken = diff >= (24 * 60 * 60 * 1000);
		}
		if (updateDeviceToken) {
			String deviceToken = utility.getFromPreferences("deviceToken", null);
			if (deviceToken != null && !deviceToken.isEmpty()) {
				CloudFirestore.getInstance().saveDeviceToken(deviceToken);
				utility.saveInPreferences("deviceTokenUpdatedAt", System.currentTimeMillis() + "");
			}
		}
		TextView tvAppVersion = findViewById(R.id.tv_app_version);
		String appVersion = "1.0.19 (19)";
		tvAppVersion.setText(appVersion);
	}

	/**
	 * The first intent targets this package's own all-files settings page; if starting it throws,
	 * the general all-files access list is opened instead, under a different request code.
	 */
	private void getStoragePermissionV30() {
		try {
			Uri uri = Uri.parse("package:com.brirolor.fileextracter");
			startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri), 103);
		} catch (Exception ex) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
			startActivityForResult(intent, 104);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored; whether access was granted is decided by re-running the
		// permission check.
		if (requestCode == 103 || requestCode == 104) {
			getStoragePermission();
		}
	}

	/**
	 * The two-second delay keeps the splash layout visible; the home screen receives the external
	 * storage root as its starting folder.
	 */
	private void launchHomeScreen() {
		try {
			mContext = this;

			foldername = Environment.getExternalStorageDirectory().getAbsolutePath();
			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent detailintent = new Intent(SplashFileExtracterActivity.this, HomeTabbedActivity.class);
					detailintent.putExtra("BROWSE_FOLDER", foldername);
					startActivity(detailintent);
					SplashFileExtracterActivity.this.finish();
				}
			}, 2 * 1000);

		} catch (Exception e) {
			e.printStackTrace();
			GAException.trackException(SplashFileExtracterActivity.this, e);
		}
	}

	Context mContext = null;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 101:
				// A denial does nothing further, leaving the splash shown with no navigation.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					launchHomeScreen();
				}
				break;
		}
	}

	/**
	 * Computes a SHA digest of each signing certificate of this package, Base64 encodes it and
	 * logs it; failures are only logged and tracked.
	 */
	private void GetKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyhash = new String(Base64.encode(md.digest(), 0));
				Log.e("keyhash", "keyhash= " + keyhash);
				System.out.println("keyhash= " + keyhash);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("name not found", "keyhash=" + e.toString());
			GAException.trackException(SplashFileExtracterActivity.this, e);
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", "keyhash=" + e.toString());
			GAException.trackException(SplashFileExtracterActivity.this, e);
		} catch (Exception e) {
			Log.e("exception", "keyhash=" + e.toString());
			GAException.trackException(SplashFileExtracterActivity.this, e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.getInstance(this).TrackScreenStarted("Splash");
	}

	@Override
	protected void onStop() {
		AnalyticsHelper.getInstance(this).TrackScreenStopped("Splash");
		super.onStop();
	}

}
