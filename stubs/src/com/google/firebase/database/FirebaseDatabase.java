// Stand-in for the Firebase Realtime Database (the real library is not used here): one in-process
// tree kept in memory for the life of the process.
package com.google.firebase.database;

import java.util.ArrayList;

/**
 * Entry point to the in-process database tree.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
