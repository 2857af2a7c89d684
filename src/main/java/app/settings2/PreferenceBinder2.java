package app.settings2;

/**
 * A preference that can re-read its value from the shared preferences, for example after its key
 * has been changed to a per-camera key.
 */
public interface PreferenceBinder2 {
    void loadValue();
}
