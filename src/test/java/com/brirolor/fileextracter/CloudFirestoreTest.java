/*
 * Checks, under Robolectric, how CloudFirestore.saveDeviceToken writes device documents to the
 * deviceInfo collection and how the document with id deviceCount in the deviceCount collection
 * keeps a total and an active count. The helpers read both collections straight from the
 * FirebaseFirestore instance, so each test compares what the saver wrote against its own recount.
 * Call awaitCounts before reading the counts, because it returns them only after deviceCount
 * matches the number of stored devices.
 */
package com.brirolor.fileextracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirolor.fileextracter.firebase.CloudFirestore;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CloudFirestoreTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000; the L suffix makes the value a
     * long.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    private List<DocumentSnapshot> devices() {
        // Reads the query task's value directly with getResult; the list size is the device total
        // that the tests compare against.
        return db.collection("deviceInfo").get().getResult().getDocuments();
    }

    private Map<String, Object> counts() {
        // Only the document whose id is deviceCount holds the counts. When none exists, an empty
        // map comes back, so a lookup yields null and the awaitCounts condition stays false.
        for (DocumentSnapshot document : db.collection("deviceCount").get().getResult().getDocuments()) {
            if (document.getId().equals("deviceCount")) {
                return document.getData();
            }
        }
        return Collections.emptyMap();
    }

    /** Waits until the counts are those of the devices stored now, and returns them. */
    private Map<String, Object> awaitCounts() {
        // The size is boxed as an Integer, so equals is true only when the stored count is also an
        // Integer of the same value; a Long with the same value would not match.
        TestDevice.waitFor(() -> Integer.valueOf(devices().size()).equals(counts().get("deviceCount")));
        return counts();
    }

    @Test
    public void savedTokensAreStoredAndCountedWithTheActiveOnesOfTheLastDay() {
        String stale = "stale-" + System.nanoTime();
        Map<String, Object> staleData = new HashMap<>();
        staleData.put("deviceToken", stale);
        // Two days old, so it falls before the one-day cutoff used below and must not be counted
        // as active.
        staleData.put("updatedAtMs", System.currentTimeMillis() - 2 * DAY_MS);
        db.collection("deviceInfo").document(stale).set(staleData);
        // Taken after the stale document is written, so the expected total below is this value
        // plus the two new tokens.
        int before = devices().size();

        // The nanoTime suffixes keep these ids distinct from documents already in the collection.
        String first = "token-a-" + System.nanoTime();
        String second = "token-b-" + System.nanoTime();
        CloudFirestore.getInstance().saveDeviceToken(first);
        CloudFirestore.getInstance().saveDeviceToken(second);
        Map<String, Object> counts = awaitCounts();

        List<DocumentSnapshot> devices = devices();
        assertEquals(before + 2, devices.size());
        Set<String> active = new HashSet<>();
        for (DocumentSnapshot device : devices) {
            // Recomputes the active set with the same cutoff. A device updated one hour ago
            // passes; the stale one, updated two days ago, does not.
            if ((Long) device.getData().get("updatedAtMs") >= System.currentTimeMillis() - DAY_MS) {
                active.add(device.getId());
            }
        }
        assertTrue(active.contains(first) && active.contains(second));
        assertFalse(active.contains(stale));
        // The stored activeCount must equal this recount, which includes any earlier active
        // devices and not just the two new ones.
        assertEquals(active.size(), counts.get("activeCount"));
    }

    @Test
    public void savingATokenAgainReplacesItsDocument() {
        String token = "token-again-" + System.nanoTime();
        CloudFirestore.getInstance().saveDeviceToken(token);
        int stored = devices().size();
        // The token is the document id, so saving it again overwrites instead of adding: the size
        // stays at stored, and so does deviceCount.
        CloudFirestore.getInstance().saveDeviceToken(token);
        assertEquals(stored, devices().size());
        assertEquals(stored, awaitCounts().get("deviceCount"));
    }
}
