// Stand-in for the Cloud Firestore SDK class of the same name: an in-memory database for the
// process, with no network.
package com.google.firebase.firestore;

/**
 * A collection. As a query it matches every document in the collection.
 */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath, documentPath);
    }
}
