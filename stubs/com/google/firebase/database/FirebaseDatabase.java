/*
 * Stand-in for Firebase's Realtime Database client (com.google.firebase:firebase-database), which no
 * registry here serves. It has only what the app calls. Its data is a JSON file shaped like a
 * Realtime Database export, named by the system property firebase.database.file, else
 * stubs/database.json; see DatabaseReference.
 */
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** The root of the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
