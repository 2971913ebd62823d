// Stand-in for the Firebase Realtime Database snapshot (the real library is not used here).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A fixed copy of the data at one location of the in-process tree. A missing location has a null
 * value and no children.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public boolean hasChild(String path) {
        return value instanceof Map && ((Map<?, ?>) value).containsKey(path);
    }

    /** Long or Double for numbers, String, Boolean, a Map for a node, or null. */
    public Object getValue() {
        return LocalTree.toObject(value, Object.class);
    }

    /** The data converted to the given type; a node is filled into a new bean through its setters. */
    public <T> T getValue(Class<T> valueType) {
        return (T) LocalTree.toObject(value, valueType);
    }
}
