// Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry
// serves. See FirebaseDatabase: writes are recorded locally and their tasks stay pending offline.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    public Task<Void> setValue(Object value) {
        database.recordWrite(path, value);
        return new Task<>();
    }
}
