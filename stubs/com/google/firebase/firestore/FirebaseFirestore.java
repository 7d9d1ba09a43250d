// Stand-in for the Cloud Firestore SDK class of the same name: an in-memory database for the
// process, with no network.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The database. Collections map document ids to document data and keep the order in which
 * documents were first written. All access to the store is synchronized on this instance.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, LinkedHashMap<String, Map<String, Object>>> collections =
            new HashMap<String, LinkedHashMap<String, Map<String, Object>>>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Runs the function, then applies the writes it made all at once. When the function throws a
     * RuntimeException, nothing is written and the task fails with that exception.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        Transaction transaction = new Transaction();
        TResult result;
        try {
            result = updateFunction.apply(transaction);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            for (Transaction.Write write : transaction.writes) {
                write(write.document, write.data);
            }
        }
        return Tasks.forResult(result);
    }

    /**
     * Replaces the document with a copy of the data, turning server timestamp markers into the
     * current time.
     */
    synchronized void write(DocumentReference document, Map<String, Object> data) {
        Date now = new Date();
        Map<String, Object> stored = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value == FieldValue.serverTimestamp()) {
                value = now;
            }
            stored.put(entry.getKey(), value);
        }
        LinkedHashMap<String, Map<String, Object>> documents = collections.get(document.collectionPath);
        if (documents == null) {
            documents = new LinkedHashMap<String, Map<String, Object>>();
            collections.put(document.collectionPath, documents);
        }
        documents.put(document.id, stored);
    }

    /**
     * Returns snapshots of every document in the collection, in the order they were first written.
     */
    synchronized List<DocumentSnapshot> read(String collectionPath) {
        List<DocumentSnapshot> snapshots = new ArrayList<DocumentSnapshot>();
        LinkedHashMap<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents != null) {
            for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
                snapshots.add(new DocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        return snapshots;
    }
}
