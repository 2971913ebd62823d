// Part of the Firebase Realtime Database stand-in (the real library is not used here): the
// in-process tree, its push keys and the bean mapping.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The one tree of the database stand-in: nested maps whose leaves are String, Long, Double or
 * Boolean. A node never holds null or an empty map; removing the last child removes the node.
 */
final class LocalTree {
    /** Push key alphabet, in ASCII order, so keys compare like the numbers they encode. */
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static final Map<String, Object> root = new TreeMap<>();
    private static long lastPushTime;
    private static long pushCounter;

    private LocalTree() {
    }

    /**
     * A 20-character key: 8 characters of milliseconds, then 12 of a counter within that
     * millisecond, so later keys sort after earlier ones.
     */
    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            pushCounter++;
        } else {
            lastPushTime = now;
            pushCounter = 0;
        }
        char[] id = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        long counter = pushCounter;
        for (int i = 19; i >= 8; i--) {
            id[i] = PUSH_CHARS.charAt((int) (counter % 64));
            counter /= 64;
        }
        return new String(id);
    }

    /** A copy of the data at the path, or null when there is none. */
    static Object read(List<String> path) {
        synchronized (root) {
            Object node = root;
            for (String segment : path) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = ((Map<String, Object>) node).get(segment);
            }
            return copy(node);
        }
    }

    /** Puts an already converted value (see toStored) at the path; null removes the data there. */
    static void write(List<String> path, Object value) {
        synchronized (root) {
            if (path.isEmpty()) {
                root.clear();
                if (value instanceof Map) {
                    root.putAll((Map<String, Object>) value);
                }
                return;
            }
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < path.size() - 1; i++) {
                parents.add(node);
                Object child = node.get(path.get(i));
                if (!(child instanceof Map)) {
                    if (value == null) {
                        return;
                    }
                    child = new TreeMap<String, Object>();
                    node.put(path.get(i), child);
                }
                node = (Map<String, Object>) child;
            }
            String last = path.get(path.size() - 1);
            if (value != null) {
                node.put(last, value);
                return;
            }
            node.remove(last);
            // Drop the parents left empty, from the bottom up.
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        }
    }

    /**
     * Converts a value to its stored form: numbers become Long (whole) or Double, maps and beans
     * become nodes (a bean through its public getX/isX getters not marked @Exclude), and
     * ServerValue.TIMESTAMP becomes now. Null values and empty nodes are dropped (null).
     */
    static Object toStored(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 9.0E18 ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return now;
            }
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                putStored(node, String.valueOf(entry.getKey()), entry.getValue(), now);
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                putStored(node, String.valueOf(index++), item, now);
            }
        } else {
            for (Method method : value.getClass().getMethods()) {
                String property = getterProperty(method);
                if (property != null) {
                    try {
                        putStored(node, property, method.invoke(value), now);
                    } catch (Exception e) {
                        throw new RuntimeException("Could not read " + method, e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putStored(Map<String, Object> node, String key, Object value, long now) {
        Object stored = toStored(value, now);
        if (stored != null) {
            node.put(key, stored);
        }
    }

    /**
     * Converts stored data to the given type: Object gives the raw value (a copy for a node),
     * numbers are converted to the numeric type asked for, and a node fills a new bean through its
     * public no-arg constructor and setX setters.
     */
    static Object toObject(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == Object.class || Map.class.isAssignableFrom(type)) {
            return copy(value);
        }
        if (type == String.class) {
            return value instanceof String ? value : String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        }
        if (!(value instanceof Map)) {
            throw new RuntimeException("Can't convert " + value.getClass().getName() + " to " + type.getName());
        }
        Map<String, Object> node = (Map<String, Object>) value;
        try {
            Object bean = type.getConstructor().newInstance();
            Map<String, Method> setters = new LinkedHashMap<>();
            for (Method method : type.getMethods()) {
                if (!Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 1
                        && method.getName().startsWith("set") && method.getName().length() > 3) {
                    String property = propertyName(method.getName().substring(3));
                    if (!setters.containsKey(property)) {
                        setters.put(property, method);
                    }
                }
            }
            for (Map.Entry<String, Object> entry : node.entrySet()) {
                Method setter = setters.get(entry.getKey());
                if (setter != null) {
                    setter.invoke(bean, toObject(entry.getValue(), setter.getParameterTypes()[0]));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not make a " + type.getName(), e);
        }
    }

    /** The property a public getter stands for, or null when the method is not one to store. */
    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getReturnType() == void.class || method.isBridge() || method.isSynthetic()
                || method.isAnnotationPresent(Exclude.class) || method.getName().equals("getClass")) {
            return null;
        }
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return propertyName(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2) {
            return propertyName(name.substring(2));
        }
        return null;
    }

    /** "VolumeName" gives "volumeName"; a leading run of capitals is lowered ("URL" gives "url"). */
    private static String propertyName(String stripped) {
        char[] chars = stripped.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** A deep copy of stored data, keeping key order. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
