package preferences;

/**
 * A preference that can read its value again from shared preferences, e.g. after another screen
 * has changed it.
 */
public interface Reloadable {
    void reload();
}
