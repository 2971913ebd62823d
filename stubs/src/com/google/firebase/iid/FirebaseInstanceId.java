// Stand-in for Firebase Instance ID (the real library is not used here): a device token made once
// per process and kept in memory.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Gives this device's push token. The token is made on first use and stays the same for the life
 * of the process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return TOKEN;
    }
}
