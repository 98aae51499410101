package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage (not served here). It keeps the uploaded bytes as files in a folder
 * on this machine (java.io.tmpdir/firebase-storage) and hands back file URLs, which the app loads
 * like any other image URL.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private final File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
