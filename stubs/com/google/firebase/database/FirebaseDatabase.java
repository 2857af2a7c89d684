// Stand-in for Firebase Realtime Database (com.google.firebase.database), which no registry
// serves. A remote service: the device is offline, so writes are recorded locally (readable
// through getRecordedWrites()) and their tasks stay pending, as the real client keeps writes
// queued until it can reach the server.
package com.google.firebase.database;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Map<String, Object> recordedWrites = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    void recordWrite(String path, Object value) {
        recordedWrites.put(path, value);
    }

    /** Path (without leading '/') to the last value written there. */
    public Map<String, Object> getRecordedWrites() {
        return new LinkedHashMap<>(recordedWrites);
    }
}
