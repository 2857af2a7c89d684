package app.changelog;

import android.content.Context;

import com.evbeto.android.cameraengine.SharedPreferenceStore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reads, updates and resets the counter kept in the {@code s_dscnum} preference.
 */
public final class ShotCounter {

    private final SharedPreferenceStore prefs;

    static {
        new Companion(null);
    }

    public ShotCounter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.prefs = new SharedPreferenceStore(context);
    }

    /** Returns the stored counter. (Default: 1.) */
    public int getCount() {
        // Matches the value reset() writes, so a counter that was never set and one that was just
        // reset read the same.
        return prefs.getInt("s_dscnum", 1);
    }

    /** Stores a new counter value. Fails fast on invalid (non-positive) counters. */
    public void setCount(int value) {
        // Zero and negative values throw before anything is written, so setCount() never stores a
        // value below 1.
        if (value < 1) {
            throw new IllegalArgumentException(
                    "Illegal counter value (" + value + "), it must be positive.");
        }
        prefs.set("s_dscnum", value);
    }

    /** Resets the counter back to 1. */
    public void reset() {
        prefs.set("s_dscnum", 1);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
