/*
 * Immutable value that pairs a preference key with the default visibility of a tool button. equals
 * and hashCode both use both fields, so two entries with the same key but different defaults are
 * not equal.
 */
package app.changelog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a preference key with the default visibility state for a tool button.
 */
public final class ToolButtonInfo {
    private final String key;
    private final boolean defaultValue;

    public ToolButtonInfo(String key, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final boolean getDefaultValue() {
        return this.defaultValue;
    }

    public final String getKey() {
        return this.key;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ToolButtonInfo)) {
            return false;
        } else {
            ToolButtonInfo o = (ToolButtonInfo)other;
            if (!Intrinsics.areEqual(this.key, o.key)) {
                return false;
            }
            return this.defaultValue == o.defaultValue;
        }
    }

    public int hashCode() {
        // The hash is key.hashCode()*31 plus 1 when the default is true, or plus 0 when it is
        // false.
        int hash = this.key.hashCode() * 31;
        byte flag = (byte)(this.defaultValue ? 1 : 0);
        byte normalized = flag;
        if (flag != 0) {
            normalized = 1;
        }

        return hash + normalized;
    }

    public String toString() {
        return "ToolButtonInfo(key=" + this.key + ", default=" + this.defaultValue + ")";
    }
}
