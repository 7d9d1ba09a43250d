/*
 * Records this device's push token and build details in Firestore, then refreshes a summary of
 * stored and recently active devices. saveDeviceToken writes a document keyed by the token into
 * deviceInfo. Whether that write succeeds or fails, updateTotalCount counts all deviceInfo
 * documents, getActiveCount counts those whose updatedAtMs falls within the last day, and
 * setDeviceAndActiveCount writes both numbers into the single deviceCount/deviceCount document.
 * Each step starts from the previous step's asynchronous callback, and one shared client comes
 * from the lazily created singleton.
 */
package com.brirolor.fileextracter.firebase;

import android.os.Build;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;
import com.brirolor.fileextracter.util.Utility;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CloudFirestore {

    public static final String TAG = "CloudFirestore";

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares one
     * Firestore client.
     */
    private static CloudFirestore cloudFirestore = null;

    private FirebaseFirestore mFirestoreDB = null;

    private CloudFirestore() {

        mFirestoreDB = FirebaseFirestore.getInstance();
    }

    public static CloudFirestore getInstance() {

        if (cloudFirestore == null)
            cloudFirestore = new CloudFirestore();

        return cloudFirestore;
    }

    /**
     * The token is the document id, and set without merge replaces the whole document, so a repeat
     * call for the same token overwrites the earlier record.
     */
    public void saveDeviceToken(String deviceToken) {

        try {

            Log.e(TAG, "deviceToken received");

            Map<String, Object> deviceData = new HashMap<>();
            deviceData.put("deviceToken", deviceToken);
            // The server timestamp is filled in by Firestore, while updatedAtMs is the device
            // clock in milliseconds; getActiveCount filters on the numeric field.
            deviceData.put("updatedAt", FieldValue.serverTimestamp());
            deviceData.put("updatedAtMs", System.currentTimeMillis());

            String deviceId = Utility.getUniquePsuedoID();

            Log.e(TAG, "deviceId=" + deviceId);

            deviceData.put("deviceId", deviceId);
            deviceData.put("appVersionName", "1.0.19");
            deviceData.put("appVersionCode", 19);

            deviceData.put("buildBoard", Build.BOARD);
            deviceData.put("buildManufacturer", Build.MANUFACTURER);
            deviceData.put("buildModel", Build.MODEL);
            deviceData.put("buildBrand", Build.BRAND);
            deviceData.put("buildDevice", Build.DEVICE);
            deviceData.put("buildDisplay", Build.DISPLAY);
            deviceData.put("buildFingerprint", Build.FINGERPRINT);
            deviceData.put("buildHost", Build.HOST);
            deviceData.put("buildBootloader", Build.BOOTLOADER);
            deviceData.put("buildId", Build.ID);
            deviceData.put("buildProduct", Build.PRODUCT);
            deviceData.put("buildTags", Build.TAGS);
            deviceData.put("buildTime", Build.TIME);
            deviceData.put("buildType", Build.TYPE);
            deviceData.put("buildUser", Build.USER);
            deviceData.put("buildVersionCodename", Build.VERSION.CODENAME);
            deviceData.put("buildVersionIncremental", Build.VERSION.INCREMENTAL);

            // These three fields exist only from API 23, so documents from older devices lack
            // these keys.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                deviceData.put("buildVersionBaseOS", Build.VERSION.BASE_OS);
                deviceData.put("buildVersionPreviewSdkInt", Build.VERSION.PREVIEW_SDK_INT);
                deviceData.put("buildVersionSecurityPatch", Build.VERSION.SECURITY_PATCH);
            }

            deviceData.put("buildVersionRelease", Build.VERSION.RELEASE);
            deviceData.put("buildVersionSdkInt", Build.VERSION.SDK_INT);
            deviceData.put("buildSerial", Utility.getBuildSerial());

            mFirestoreDB.collection("deviceInfo").document(deviceToken).set(deviceData)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e(TAG, "onSuccess set document");

                    // The count refresh runs after both success and failure, so totals are
                    // recomputed even when this write failed.
                    updateTotalCount();
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e(TAG, "Error adding document", e);

                    updateTotalCount();
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    private void updateTotalCount() {

        try {

            // Reads every document in the collection just to count them; if the read fails, no
            // counts are updated.
            mFirestoreDB.collection("deviceInfo").get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful() && task.getResult() != null) {

                        int deviceCount = task.getResult().getDocuments().size();

                        getActiveCount(deviceCount);
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The transaction only writes and reads nothing, so it replaces the summary document with
     * exactly these two fields.
     */
    private void setDeviceAndActiveCount(final int deviceCount, final int activeCount) {

        final DocumentReference sfDocRef = mFirestoreDB.collection("deviceCount").document("deviceCount");
        mFirestoreDB.runTransaction(new Transaction.Function<Boolean>() {
            @Override
            public Boolean apply(Transaction transaction) {
                Map<String, Object> countData = new HashMap<>();
                countData.put("activeCount", activeCount);
                countData.put("deviceCount", deviceCount);

                transaction.set(sfDocRef, countData);

                // Success
                return true;
            }
        }).addOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                Log.d(TAG, "Transaction success: " + result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w(TAG, "Transaction failure.", e);
            }
        });
    }

    private void getActiveCount(final int deviceCount) {

        try {

            // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in an int. The window is
            // therefore from now minus one day up to now.
            Long startMs = new Date().getTime() - (1000 * 60 * 60 * 24);

            // The order is on the same field as the range filters, which Firestore requires when
            // inequality filters are combined with orderBy. Devices whose clocks run ahead fall
            // past the upper bound and are not counted.
            mFirestoreDB.collection("deviceInfo")
                    .orderBy("updatedAtMs", Query.Direction.DESCENDING)
                    .whereGreaterThanOrEqualTo("updatedAtMs", startMs)
                    .whereLessThanOrEqualTo("updatedAtMs", new Date().getTime())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            // Only a successful query leads to the summary write; failures are
                            // silently dropped.
                            if (task.isSuccessful()) {

                                int activeCount = task.getResult().getDocuments().size();

                                Log.d(TAG, "activeCount = " + activeCount);

                                setDeviceAndActiveCount(deviceCount, activeCount);
                            }
                        }
                    });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
