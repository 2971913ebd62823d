// Stand-in for the Firebase Realtime Database server values (the real library is not used here).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * Placeholders the database stand-in resolves when it writes them.
 */
public class ServerValue {
    /** Replaced by the write time, in epoch milliseconds, as a Long. */
    public static final Map<String, String> TIMESTAMP =
            Collections.unmodifiableMap(Collections.singletonMap(".sv", "timestamp"));

    private ServerValue() {
    }
}
