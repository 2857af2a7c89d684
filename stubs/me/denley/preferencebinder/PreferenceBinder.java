// Stand-in for the PreferenceBinder library runtime (me.denley.preferencebinder, Apache-2.0),
// which no registry serves. Like the library, it finds the generated binder class
// "<target class>$$SharedPreferenceBinder" (present in the tree) by name and lets it do the work.
package me.denley.preferencebinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PreferenceBinder {

    /** Implemented by the generated X$$SharedPreferenceBinder classes. */
    public interface Binder<T> {
        void bind(Context context, T target, SharedPreferences prefs);

        void unbind(T target);
    }

    private static final String TAG = "PreferenceBinder";
    private static final String SUFFIX = "$$SharedPreferenceBinder";

    /** One binder per target class: a binder keeps its targets' listeners until unbind. */
    private static final Map<Class<?>, Binder<Object>> BINDERS = new LinkedHashMap<>();

    private static final Binder<Object> NOP_BINDER = new Binder<Object>() {
        @Override
        public void bind(Context context, Object target, SharedPreferences prefs) {
        }

        @Override
        public void unbind(Object target) {
        }
    };

    private PreferenceBinder() {
    }

    /** Binds the target's @BindPref members to the app's default shared preferences. */
    public static void bind(Context context, Object target) {
        bind(context, target, PreferenceManager.getDefaultSharedPreferences(context));
    }

    /** Binds the target's @BindPref members to the named preferences file. */
    public static void bind(Context context, Object target, String prefsFileName) {
        bind(context, target, context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE));
    }

    private static void bind(Context context, Object target, SharedPreferences prefs) {
        findBinderForClass(target.getClass()).bind(context, target, prefs);
    }

    public static void unbind(Object target) {
        findBinderForClass(target.getClass()).unbind(target);
    }

    /** Walks up the class hierarchy to the nearest class that has a generated binder. */
    @SuppressWarnings("unchecked")
    private static synchronized Binder<Object> findBinderForClass(Class<?> cls) {
        Binder<Object> binder = BINDERS.get(cls);
        if (binder != null) {
            return binder;
        }
        String name = cls.getName();
        if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
            return NOP_BINDER;
        }
        try {
            Class<?> binderClass = Class.forName(name + SUFFIX, true, cls.getClassLoader());
            binder = (Binder<Object>) binderClass.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "No binder for " + name + ", trying superclass");
            binder = findBinderForClass(cls.getSuperclass());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to create preference binder for " + name, e);
        }
        BINDERS.put(cls, binder);
        return binder;
    }
}
