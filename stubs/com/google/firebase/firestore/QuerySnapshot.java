// Stand-in for the Cloud Firestore SDK class of the same name: an in-memory database for the
// process, with no network.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents a query matched, in result order.
 */
public class QuerySnapshot {

    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<DocumentSnapshot>(documents);
    }
}
