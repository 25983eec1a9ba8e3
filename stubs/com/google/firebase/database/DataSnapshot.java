/*
 * Stand-in for Firebase's Realtime Database client (see FirebaseDatabase): the data at one node.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private static final Gson gson = new Gson();

    /** The database's key order: keys that are 32-bit integers first, by value, then the others as strings. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = asInteger(a), y = asInteger(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    private static Long asInteger(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? n : null;
    }

    /** The children in key order; an array's children are keyed by index. */
    public Iterable<DataSnapshot> getChildren() {
        Map<String, JsonElement> children = new TreeMap<>(KEY_ORDER);
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : value.getAsJsonObject().entrySet()) {
                children.put(child.getKey(), child.getValue());
            }
        } else if (value != null && value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) children.put(String.valueOf(i), array.get(i));
            }
        }
        List<DataSnapshot> snapshots = new ArrayList<>();
        for (JsonElement child : children.values()) {
            snapshots.add(new DataSnapshot(child));
        }
        return snapshots;
    }

    /** Maps this node's fields onto the class; null where the node holds nothing. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : gson.fromJson(value, valueType);
    }
}
