/*
 * Forwarding SharedPreferences.Editor that passes each edit to a wrapped editor. The put, remove
 * and clear methods return the wrapper itself instead of the delegate's result, so chained calls
 * stay on the wrapper and any subclass overrides keep applying; commit and apply go straight to
 * the delegate, which holds the pending edits.
 */
package prefs.editor;

import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesEditorWrapper implements SharedPreferences.Editor {
    private final SharedPreferences.Editor delegate;

    public SharedPreferencesEditorWrapper(SharedPreferences.Editor wrapped) {
        delegate = wrapped;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        delegate.putString(key, value);
        // Returning this rather than the delegate's return value keeps chains such as
        // putString(...).putInt(...) on the wrapper.
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        delegate.putStringSet(key, values);
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        delegate.putInt(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        delegate.putLong(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        delegate.putFloat(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        delegate.putBoolean(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        delegate.remove(key);
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        delegate.clear();
        return this;
    }

    @Override
    public boolean commit() {
        // The boolean is the delegate's own commit result.
        return delegate.commit();
    }

    @Override
    public void apply() {
        delegate.apply();
    }
}
