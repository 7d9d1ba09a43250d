/*
 * Provides one lazily created instance through getInstance; the class holds no state besides that
 * instance.
 */
package com.brirolor.fileextracter.firebase;

public class FirebaseAuth {

    public static final String TAG = "FirebaseAuth";

    private static FirebaseAuth firebaseAuth = null;

    private FirebaseAuth() {


    }

    public static FirebaseAuth getInstance() {

        if (firebaseAuth == null)
            firebaseAuth = new FirebaseAuth();

        return firebaseAuth;
    }
}
