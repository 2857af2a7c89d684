package com.evbeto.android.camera;

/**
 * Static one-element array; every reader gets this same instance.
 */
public final class ThemeAttributes {
    // Attribute resource ids
    public static final int[] attributeIds = {2130968629};
}
