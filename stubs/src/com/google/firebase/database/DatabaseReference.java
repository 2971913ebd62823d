// Stand-in for the Firebase Realtime Database reference (the real library is not used here): reads
// and writes the in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * A location in the in-process tree. Writes take effect at once.
 */
public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path);
    }

    /** The location below this one; the path may hold several segments split by "/". */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(childPath);
    }

    /** A new child location whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(LocalTree.pushKey());
    }

    /** The last segment of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Replaces the data here. Null removes it; beans are stored through their getters and
     * ServerValue.TIMESTAMP becomes the write time.
     */
    public void setValue(Object value) {
        LocalTree.write(path, LocalTree.toStored(value, System.currentTimeMillis()));
    }

    public void removeValue() {
        LocalTree.write(path, null);
    }
}
