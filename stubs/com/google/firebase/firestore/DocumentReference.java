// Stand-in for the Cloud Firestore SDK class of the same name: an in-memory database for the
// process, with no network.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * One document of a collection, named by its id.
 */
public class DocumentReference {

    final FirebaseFirestore firestore;
    final String collectionPath;
    final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /**
     * Replaces the whole document with the data.
     */
    public Task<Void> set(Map<String, Object> data) {
        firestore.write(this, data);
        return Tasks.forResult(null);
    }
}
