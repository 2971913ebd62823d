// Stand-in for Firebase Authentication's user (the real library is not used here).
package com.google.firebase.auth;

/**
 * A user signed in by the FirebaseAuth stand-in; only its uid is known.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
