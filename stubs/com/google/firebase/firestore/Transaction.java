// Stand-in for the Cloud Firestore SDK class of the same name: an in-memory database for the
// process, with no network.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the writes of one FirebaseFirestore.runTransaction call; they are applied together
 * once the function returns.
 */
public class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction);
    }

    static class Write {

        final DocumentReference document;
        final Map<String, Object> data;

        Write(DocumentReference document, Map<String, Object> data) {
            this.document = document;
            this.data = data;
        }
    }

    final List<Write> writes = new ArrayList<Write>();

    Transaction() {
    }

    public Transaction set(DocumentReference documentRef, Map<String, Object> data) {
        writes.add(new Write(documentRef, new HashMap<String, Object>(data)));
        return this;
    }
}
