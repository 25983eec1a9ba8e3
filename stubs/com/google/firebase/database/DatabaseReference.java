/*
 * Stand-in for Firebase's Realtime Database client (see FirebaseDatabase): a path in the JSON file
 * named by the system property firebase.database.file, else stubs/database.json.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DatabaseReference {
    /** The listeners added and not yet removed: a removed one gets no callback still pending. */
    private static final Set<ValueEventListener> attached = new HashSet<>();

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        Collections.addAll(childPath, pathString.split("/"));
        return new DatabaseReference(childPath);
    }

    /**
     * Reads the file now and hands the listener this node's snapshot on the main thread after
     * this call returns, as the real client does; a file that can't be read or parsed reaches
     * onCancelled instead.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        attached.add(listener);
        Handler main = new Handler(Looper.getMainLooper());
        String file = System.getProperty("firebase.database.file", "stubs/database.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement node = JsonParser.parseReader(reader);
            for (String name : path) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
            }
            final DataSnapshot snapshot = new DataSnapshot(node);
            main.post(() -> {
                if (attached.contains(listener)) listener.onDataChange(snapshot);
            });
        } catch (IOException | JsonParseException e) {
            final DatabaseError error = new DatabaseError(file + ": " + e.getMessage());
            main.post(() -> {
                if (attached.contains(listener)) listener.onCancelled(error);
            });
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        attached.remove(listener);
    }
}
