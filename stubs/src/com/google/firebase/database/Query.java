// Stand-in for the Firebase Realtime Database query (the real library is not used here): filters
// the in-process tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A read of the children of a location, optionally filtered. With orderByChild, startAt/endAt keep
 * the children whose numeric child value lies in range and equalTo matches the child value; without
 * it, equalTo matches the child key.
 */
public class Query {
    final List<String> path;
    private final String orderByChild;
    private final Double startAt;
    private final Double endAt;
    private final String equalTo;

    Query(List<String> path) {
        this(path, null, null, null, null);
    }

    private Query(List<String> path, String orderByChild, Double startAt, Double endAt, String equalTo) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.startAt = startAt;
        this.endAt = endAt;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(this.path, path, startAt, endAt, equalTo);
    }

    /** Key order: equalTo then matches the child key. */
    public Query orderByKey() {
        return new Query(path, null, startAt, endAt, equalTo);
    }

    public Query startAt(double value) {
        return new Query(path, orderByChild, value, endAt, equalTo);
    }

    public Query endAt(double value) {
        return new Query(path, orderByChild, startAt, value, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(path, orderByChild, startAt, endAt, value);
    }

    /**
     * Answers once, on the main thread, with the data as it is at the time of this call.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** The data at this location now, with the query's filters applied. */
    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object node = LocalTree.read(path);
        if (orderByChild == null && startAt == null && endAt == null && equalTo == null) {
            return new DataSnapshot(key, node);
        }
        if (!(node instanceof Map)) {
            return new DataSnapshot(key, null);
        }

        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            Object value = orderValue(child);
            if (startAt != null && !(value instanceof Number && ((Number) value).doubleValue() >= startAt)) {
                continue;
            }
            if (endAt != null && !(value instanceof Number && ((Number) value).doubleValue() <= endAt)) {
                continue;
            }
            if (equalTo != null && !equalTo.equals(value)) {
                continue;
            }
            kept.add(child);
        }
        // Children come in key order; a stable sort on numeric child values keeps key order for
        // ties.
        Collections.sort(kept, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                Object va = orderValue(a);
                Object vb = orderValue(b);
                if (va instanceof Number && vb instanceof Number) {
                    return Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue());
                }
                return 0;
            }
        });

        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : kept) {
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        if (orderByChild == null) {
            return child.getKey();
        }
        return child.getValue() instanceof Map ? ((Map<String, Object>) child.getValue()).get(orderByChild) : null;
    }
}
