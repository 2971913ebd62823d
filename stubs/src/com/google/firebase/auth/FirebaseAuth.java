// Stand-in for Firebase Authentication (the real library is not used here): a local sign-in kept in
// memory for the life of the process.
package com.google.firebase.auth;

import java.util.UUID;

/**
 * Local sign-in stand-in. The app has no sign-in screen, so asking for the current user signs in a
 * new local user (with a new random uid) whenever nobody is signed in.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Returns the signed-in user, signing in a new one first when none is. */
    public FirebaseUser getCurrentUser() {
        synchronized (FirebaseAuth.class) {
            if (currentUser == null) {
                currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
            }
            return currentUser;
        }
    }

    /** Ends the current sign-in; the next getCurrentUser() signs in a fresh user. */
    public void signOut() {
        synchronized (FirebaseAuth.class) {
            currentUser = null;
        }
    }
}
