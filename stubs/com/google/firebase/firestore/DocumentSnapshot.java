// Stand-in for the Cloud Firestore SDK class of the same name: an in-memory database for the
// process, with no network.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/**
 * The contents of one document at the time it was read.
 */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = new HashMap<String, Object>(data);
    }

    public String getId() {
        return id;
    }

    /**
     * Returns a copy of the document's fields.
     */
    public Map<String, Object> getData() {
        return new HashMap<String, Object>(data);
    }

    Object get(String field) {
        return data.get(field);
    }

    boolean contains(String field) {
        return data.containsKey(field);
    }
}
