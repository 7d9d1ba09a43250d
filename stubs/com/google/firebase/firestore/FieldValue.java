// Stand-in for the Cloud Firestore SDK class of the same name: an in-memory database for the
// process, with no network.
package com.google.firebase.firestore;

/**
 * Marker values that are replaced when a document is written.
 */
public class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    /**
     * Returns the marker that becomes a java.util.Date of the time of the write.
     */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
