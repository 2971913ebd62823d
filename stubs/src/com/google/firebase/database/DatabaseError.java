// Stand-in for the Firebase Realtime Database error (the real library is not used here).
package com.google.firebase.database;

/**
 * A failed read. The in-process database stand-in never fails, so none is ever made.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
